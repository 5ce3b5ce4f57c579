/*
 * GatewayStub's endpoints for the message box: pushMessage.
 * Own code; it is not the real gateway. Replies are computed from seed.json and the stand-in's state.
 */
package gateway;

final class Messages {
    private Messages() {
    }

    static void register(GatewayStub g) {
    }
}
