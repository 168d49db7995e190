/* Stand-in server: registers every route group of the stand-in server. */
package com.quanoto.standin;

final class Routes {
    private Routes() {
    }

    static void register(StandInServer s) {
        DataRoutes.register(s);
        ImRoutes.register(s);
        PushRoutes.register(s);
        PageRoutes.register(s);
    }
}
