package app.mail.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The best parts' occurrences in one subject, by ascending part index.
 */
class TokenCandidateList {
    final LearningStatistics statistics;
    final List matches = new ArrayList();

    TokenCandidateList(LearningStatistics statistics) {
        this.statistics = statistics;
    }
}
