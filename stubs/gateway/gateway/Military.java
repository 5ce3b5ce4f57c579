/*
 * GatewayStub's endpoints for the military records: mcMyData, and the military news feed.
 * Own code; it is not the real gateway. Replies are computed from seed.json and the stand-in's state.
 */
package gateway;

final class Military {
    private Military() {
    }

    static void register(GatewayStub g) {
    }
}
