/*
 * GatewayStub's endpoints for the applications: menu, idCardChange, updateInfoNotify, householdReg, chinaResidence, registration.
 * Own code; it is not the real gateway. Replies are computed from seed.json and the stand-in's state.
 */
package gateway;

final class Applications {
    private Applications() {
    }

    static void register(GatewayStub g) {
    }
}
