/*
 * Maps each phase callback to one counter: operation 9 to phase one, 8 to two, 10 to three and 11
 * to four. Each callback stores that phase's done count and re-emits the sum of all four through
 * the owner's listener as onOperation12Progress. It uses the owner's account and folder id, not
 * the ones passed in. The per-call total argument is ignored; progress runs up to the total set by
 * combineStatus, which is 0 until combineStatus is called. For example, after combineStatus(2, 3,
 * 5, 0), calling onOperation9Completed and then onOperation8Progress with done 1 reports 3 of 10.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Adds up the per-phase progress of a SyncSession into one done/total pair. The phase totals and
 * total are set from outside, by combineStatus.
 */
class ProgressCounter extends MessagingListener
{
  final SyncSession owner;
  private int phaseOneDone = 0;
  int phaseOneTotal = 0;
  private int phaseTwoDone = 0;
  int phaseTwoTotal = 0;
  private int phaseThreeDone = 0;
  int phaseThreeTotal = 0;
  private int phaseFourDone = 0;
  int phaseFourTotal = 0;
  int total = 0;
  private int detailDone = 0;
  private int detailTotal = 0;

  ProgressCounter(SyncSession owner)
  {
    this.owner = owner;
  }

  private void reportProgress() {
    int done = this.phaseOneDone + this.phaseTwoDone + this.phaseThreeDone + this.phaseFourDone;
    this.owner.listener.onOperation12Progress(this.owner.accountId, this.owner.folderInfo.id, done, this.total, this.detailDone, this.detailTotal);
  }
  @Override
  public void onOperation10Progress(long accountId, long folderId, int done, int total, int detailDone, int detailTotal) {
    // Only phase three carries detail counts; every other callback except onOperation10Completed
    // resets them to 0.
    this.phaseThreeDone = done;
    this.detailDone = detailDone;
    this.detailTotal = detailTotal;
    reportProgress();
  }
  @Override
  public void onOperation9Completed(long accountId, long folderId) {
    // A completed phase counts as its full total, whatever its last progress was.
    this.phaseOneDone = this.phaseOneTotal;
    this.detailDone = (this.detailTotal = 0);
    reportProgress();
  }
  @Override
  public void onOperation11Completed(long accountId, long folderId) {
    this.phaseFourDone = this.phaseFourTotal;
    this.detailDone = (this.detailTotal = 0);
    reportProgress();
  }
  @Override
  public void onOperation10Completed(long accountId, long folderId) {
    this.phaseThreeDone = this.phaseThreeTotal;
    // Unlike the other completions, this one keeps the detail counts and raises the detail done
    // count to the detail total.
    this.detailDone = this.detailTotal;

    reportProgress();
  }
  @Override
  public void onOperation8Completed(long accountId, long folderId) {
    this.phaseTwoDone = this.phaseTwoTotal;
    this.detailDone = (this.detailTotal = 0);
    reportProgress();
  }
  @Override
  public void onOperation11Progress(long accountId, long folderId, int done, int total) {
    this.phaseFourDone = done;
    this.detailDone = (this.detailTotal = 0);
    reportProgress();
  }

  @Override
  public void onOperation8Progress(long accountId, long folderId, int done, int total) {
    this.phaseTwoDone = done;
    this.detailDone = (this.detailTotal = 0);
    reportProgress();
  }
  @Override
  public void onOperation9Progress(long accountId, long folderId, int done, int total) {
    this.phaseOneDone = done;
    this.detailDone = (this.detailTotal = 0);
    reportProgress();
  }

  /**
   * Takes the four phases' counts as their totals; the sum is the total progress runs up to.
   */
  int combineStatus(int phaseOne, int phaseTwo, int phaseThree, int phaseFour) {
    this.phaseOneTotal = phaseOne;
    this.phaseTwoTotal = phaseTwo;
    this.phaseThreeTotal = phaseThree;
    this.phaseFourTotal = phaseFour;
    this.total = phaseOne + phaseTwo + phaseThree + phaseFour;
    return this.total;
  }
}
