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

  ProgressCounter(SyncSession paramSyncSession)
  {
    this.owner = paramSyncSession;
  }

  private void reportProgress() {
    // done is the sum of the four phase counters, and total is kept separately. Example: phase one
    // complete at 10 plus phase two at 3 reports 13 of total.
    int done = this.phaseOneDone + this.phaseTwoDone + this.phaseThreeDone + this.phaseFourDone;
    this.owner.listener.onOperation12Progress(this.owner.accountId, this.owner.folderInfo.id, done, this.total, this.detailDone, this.detailTotal);
  }
  @Override
  public void onOperation10Progress(long paramLong1, long paramLong2, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    this.phaseThreeDone = paramInt1;
    // Only phase three carries detail counts; every other phase event resets them to 0.
    this.detailDone = paramInt3;
    this.detailTotal = paramInt4;
    reportProgress();
  }
  @Override
  public void onOperation9Completed(long paramLong1, long paramLong2) {
    this.phaseOneDone = this.phaseOneTotal;
    this.detailDone = (this.detailTotal = 0);
    reportProgress();
  }
  @Override
  public void onOperation11Completed(long paramLong1, long paramLong2) {
    this.phaseFourDone = this.phaseFourTotal;
    this.detailDone = (this.detailTotal = 0);
    reportProgress();
  }
  @Override
  public void onOperation10Completed(long paramLong1, long paramLong2) {
    this.phaseThreeDone = this.phaseThreeTotal;
    // Phase three completion shows the detail as finished rather than clearing it.
    this.detailDone = this.detailTotal;

    reportProgress();
  }
  @Override
  public void onOperation8Completed(long paramLong1, long paramLong2) {
    this.phaseTwoDone = this.phaseTwoTotal;
    this.detailDone = (this.detailTotal = 0);
    reportProgress();
  }
  @Override
  public void onOperation11Progress(long paramLong1, long paramLong2, int paramInt1, int paramInt2) {
    this.phaseFourDone = paramInt1;
    this.detailDone = (this.detailTotal = 0);
    reportProgress();
  }

  @Override
  public void onOperation8Progress(long paramLong1, long paramLong2, int paramInt1, int paramInt2) {
    this.phaseTwoDone = paramInt1;
    this.detailDone = (this.detailTotal = 0);
    reportProgress();
  }
  @Override
  public void onOperation9Progress(long paramLong1, long paramLong2, int paramInt1, int paramInt2) {
    this.phaseOneDone = paramInt1;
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
