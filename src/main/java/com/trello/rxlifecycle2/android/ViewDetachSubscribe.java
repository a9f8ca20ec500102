/*
 * Turns a view's detachment from its window into an Observable. Each subscription must start on
 * the main thread and registers its own listener. That listener emits the shared DETACHED marker
 * every time the view detaches and ignores attach events. Disposing the subscription removes the
 * listener from the view.
 */
package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.MainThreadDisposable;

final class ViewDetachSubscribe implements ObservableOnSubscribe<Object> {

  /**
   * One shared marker object that carries no data and is emitted for each detach.
   */
  static final Object DETACHED = new Object();
  final View view;

  public ViewDetachSubscribe(View view) {
    this.view = view;
  }

  @Override public void subscribe(ObservableEmitter<Object> s) throws Exception {
    MainThreadDisposable.verifyMainThread();
    DetachListener listener = new DetachListener(s);
    // The listener is set as the emitter's disposable, so disposing the subscription triggers
    // onDispose and unregisters it.
    s.setDisposable(listener);
    view.addOnAttachStateChangeListener(listener);
  }

  class DetachListener extends MainThreadDisposable
      implements View.OnAttachStateChangeListener {

    final ObservableEmitter<Object> emitter;

    public DetachListener(ObservableEmitter<Object> emitter) {
      this.emitter = emitter;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override public void onViewDetachedFromWindow(View v) {
      emitter.onNext(DETACHED);
    }

    @Override protected void onDispose() {
      view.removeOnAttachStateChangeListener(this);
    }
  }
}
