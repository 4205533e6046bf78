/*
 * A singleton that pushes tutorial ids onto one shared hot stream. It chooses which id to emit
 * from tutorial flags persisted in AppPreferences, plus an in-memory action count and ready flag.
 * The constructor publishes and connects the stream at once, so subscribers from getStream() only
 * see ids emitted after they subscribe. The scroll tip id arrives after a timer; the other ids are
 * emitted on the caller's thread.
 */
package com.zalvenix.bermi.common.util;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import java.util.concurrent.TimeUnit;

public class TutorialManager {

  private static TutorialManager instance;
  private ConnectableObservable<Integer> stream;
  private ObservableEmitter<Integer> emitter;
  private int actionCount;
  private boolean ready;

  private TutorialManager() {
    // emitter stays null until this callback runs. The emitter.onNext calls below depend on it having
    // run.
    stream = Observable.create((ObservableOnSubscribe<Integer>) source -> this.emitter = source).publish();
    // connect() subscribes the publish stage right away, which runs the create callback and
    // captures the emitter. Ids emitted while nobody is subscribed are dropped.
    stream.connect();
  }

  public void scheduleScrollTip() {
    if (!AppPreferences.isVideoScrollTipDisplayed()) {
      // Emits id 4 after 2000 ms, as long as the scroll tip flag is still false. This class never
      // sets that flag.
      emitDelayed(4, 2000);
    }
  }

  public void onActionCompleted() {
    // Counts every call for the life of the singleton; the count is never reset or persisted.
    actionCount++;
    // The branches are checked in order and only one runs. Until the double-tap flag is set, each
    // action emits 2. After that, the second or later action while ready marks the follow tutorial
    // as ready. Otherwise 3 is emitted if the follow tutorial is done and explore is not.
    if (!AppPreferences.isDoubleTapTutorialDisplayed()) {
      emitter.onNext(2);
    } else if (AppPreferences.isDoubleTapTutorialDisplayed()
                && !AppPreferences.isReadyForFollowTutorial()
                && actionCount >= 2 && ready) {
      AppPreferences.setReadyForFollowTutorial(true);
    } else if (AppPreferences.isFollowTutorialDisplayed() && !AppPreferences.isExploreTutorialDisplayed()) {
      emitter.onNext(3);
    }
  }

  public Observable<Integer> getStream() {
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
    // Affects only the follow-tutorial branch of onActionCompleted.
    this.ready = ready;
  }

  @SuppressLint("CheckResult") private void emitDelayed(final int id, long delayMillis) {
    // The timer fires on RxJava's computation scheduler, so the id is emitted off the calling
    // thread. Errors go to CrashLogger, and the returned Disposable is discarded.
    Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
        .subscribe((Consumer<Long>) tick -> emitter.onNext(id),
            (Consumer<Throwable>) CrashLogger::logException);
  }
}
