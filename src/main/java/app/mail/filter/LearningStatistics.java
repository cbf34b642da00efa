package app.mail.filter;

/**
 * The learning data one analysis reads: the database of stored rows.
 */
class LearningStatistics {
    final MailDbHolder dbHolder;

    LearningStatistics(MailDbHolder dbHolder) {
        this.dbHolder = dbHolder;
    }
}
