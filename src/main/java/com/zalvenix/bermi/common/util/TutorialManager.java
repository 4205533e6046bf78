package com.zalvenix.bermi.common.util;

import android.annotation.SuppressLint;

import d.b.c.g_2;
import d.b.e.a_2;
import d.b.l;
import d.b.m;
import d.b.n;

import java.util.concurrent.TimeUnit;

public class TutorialManager {

  private static TutorialManager instance;
  private a_2<Integer> stream;
  private m<Integer> emitter;
  private int actionCount;
  private boolean ready;

  private TutorialManager() {
    // emitter stays null until this callback runs. The emitter.a calls below depend on it having
    // run.
    stream = l.a((n<Integer>) source -> this.emitter = source).g();
    stream.m();
  }

  /**
   * Never sets the displayed flag itself. Each call schedules another emission until
   * setVideoScrollTipDisplayed(true) is stored.
   */
  public void scheduleScrollTip() {
    if (!AppPreferences.isVideoScrollTipDisplayed()) {
      emitDelayed(4, 2000);
    }
  }

  /**
   * actionCount counts every call, including those before the double-tap step, and it is not
   * persisted. The branches are tried in order, so at most one fires per call.
   */
  public void onActionCompleted() {
    actionCount++;
    if (!AppPreferences.isDoubleTapTutorialDisplayed()) {
      emitter.a(2);
    } else if (AppPreferences.isDoubleTapTutorialDisplayed()
                && !AppPreferences.isReadyForFollowTutorial()
                && actionCount >= 2 && ready) {
      AppPreferences.setReadyForFollowTutorial(true);
    } else if (AppPreferences.isFollowTutorialDisplayed() && !AppPreferences.isExploreTutorialDisplayed()) {
      emitter.a(3);
    }
  }

  public l<Integer> getStream() {
    return stream;
  }

  public static TutorialManager getInstance() {
    if (instance == null) {
      synchronized (TutorialManager.class) {
        if (instance == null) {
          instance = new TutorialManager();
        }
      }
    }
    return instance;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  /**
   * The returned value is discarded, which the lint suppression covers. Errors go to CrashLogger.
   */
  @SuppressLint("CheckResult") private void emitDelayed(final int id, long delayMillis) {
    l.c(delayMillis, TimeUnit.MILLISECONDS)
        .a((g_2<Long>) tick -> emitter.a(id),
            (g_2<Throwable>) CrashLogger::logException);
  }
}
