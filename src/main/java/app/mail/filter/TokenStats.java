package app.mail.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * Where one subject part occurs: positions maps a record index to the list of part indices.
 */
class TokenStats {
    final LearningStatistics statistics;
    final int documentCount;
    final String token;
    final Map positions = new HashMap();

    TokenStats(LearningStatistics statistics, int documentCount, String token) {
        this.statistics = statistics;
        this.documentCount = documentCount;
        this.token = token;
    }
}
