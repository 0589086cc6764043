package com.bitmovin.player.core.x1;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations on a list of scheduled events kept ordered by start position.
 */
final class g0 {
    private g0() {
    }

    // Inserts the event after all events starting at or before it, so the list stays ordered.
    static void a(List<d> events, d event) {
        int index = events.size();
        while (index > 0 && events.get(index - 1).a() > event.a()) {
            index--;
        }
        events.add(index, event);
    }

    // Events starting after from and at or before to, so each is passed only once.
    static List<d> a(List<d> events, long from, long to) {
        List<d> passed = new ArrayList<>();
        for (d event : events) {
            if (event.a() > to) {
                break;
            }
            if (event.a() > from) {
                passed.add(event);
            }
        }
        return passed;
    }

    // Whether the event covers the position, both ends included.
    static boolean a(d event, long position) {
        return event.a() <= position && position <= event.b();
    }
}
