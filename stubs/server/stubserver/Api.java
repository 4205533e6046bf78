// Stands in for the app's backend: what the endpoint groups of the stand-in server share.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

abstract class Api {
    final State st;

    Api(State st) {
        this.st = st;
    }

    /** Adds this group's endpoints (path without the leading slash -> handler returning "data"). */
    abstract void register(Map<String, Function<Req, Object>> routes);

    /** The user named by a request field; unknown users are refused. */
    User known(Req r, String key) {
        User u = st.user(r.need(key));
        if (u == null) throw ApiError.fail("Unknown user");
        return u;
    }

    /** One page of a list: page index (0 first) times pull_number. */
    static <T> List<T> page(List<T> all, int page, int pull) {
        if (pull <= 0) pull = 20;
        int from = Math.max(0, page) * pull;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pull)));
    }

    static double cents(double usd) {
        return Math.round(usd * 100) / 100.0;
    }
}
