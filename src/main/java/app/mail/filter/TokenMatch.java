package app.mail.filter;

/**
 * One occurrence of a best-scored part in a subject, at a part index.
 */
class TokenMatch {
    final LearningStatistics statistics;
    final String token;
    final int position;

    TokenMatch(LearningStatistics statistics, String token, int position) {
        this.statistics = statistics;
        this.token = token;
        this.position = position;
    }
}
