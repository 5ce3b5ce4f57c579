/*
 * GatewayStub's endpoints for the household side: personDetail, newsLetterAddress, publicInfo, risNotes.
 * Own code; it is not the real gateway. Replies are computed from seed.json and the stand-in's state.
 */
package gateway;

final class Household {
    private Household() {
    }

    static void register(GatewayStub g) {
    }
}
