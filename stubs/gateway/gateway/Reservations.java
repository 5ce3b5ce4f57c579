/*
 * GatewayStub's endpoints for the reservations: reservation/*.
 * Own code; it is not the real gateway. Replies are computed from seed.json and the stand-in's state.
 */
package gateway;

final class Reservations {
    private Reservations() {
    }

    static void register(GatewayStub g) {
    }
}
