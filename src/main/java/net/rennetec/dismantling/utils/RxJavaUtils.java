/*
 * Runs a task off the caller's thread and hands its result back on another scheduler, by default
 * the io scheduler and then the Android main thread. RxJavaClass is both the source and the
 * observer: its subscribe calls onDoTask and emits the value once, and onNext passes that value to
 * onTaskCompleted.
 */
package net.rennetec.dismantling.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * desc: 线程切换
 */
public class RxJavaUtils {


    public static <T> Observable doTask(RxJavaClass<T> task) {
        return doTask(task, Schedulers.io(), AndroidSchedulers.mainThread());
    }

    /**
     * The subscription starts here, so the work is already running when this returns; the value
     * returned is the task object itself.
     */
    public static <T> Observable doTask(RxJavaClass<T> task,Scheduler subscribeScheduler, Scheduler observerScheduler){
        final Observable<T> observable = Observable.create(task);
        observable.subscribeOn(subscribeScheduler)
                .observeOn(observerScheduler).subscribe(task);
        return task;
    }


    public abstract static class RxJavaClass<T> extends Observable<T> implements Observer<T>,ObservableOnSubscribe<T> {

        @Override
        protected void subscribeActual(Observer<? super T> observer) {

        }

        @Override
        public void subscribe(ObservableEmitter<T> e) throws Exception {
            T t = onDoTask();
            e.onNext(t);
            e.onComplete();
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onSubscribe(Disposable d) {

        }


        @Override
        public void onNext(T t) {
            onTaskCompleted(t);
        }

        public abstract T onDoTask();

        public abstract void onTaskCompleted(T obj);

    }
}
