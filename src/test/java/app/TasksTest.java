/*
 * Robolectric unit tests for the task and dispatch classes. Most tests build a TaskDispatcher or
 * DispatchTask from a target, a kind number and an argument, call run() on the test thread, and
 * then check what reached lists, latches or task results. In these tests, work posted to the main
 * looper has not run until shadowOf(Looper.getMainLooper()).idle() is called, so those tests
 * assert only after idling. Tests share no state except the current thread's uncaught-exception
 * handler, which one test sets and clears.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.TaskDispatcher;
import app.worker.CallbackDispatcher;
import app.worker.CompletionSignal;
import app.worker.DispatchTask;

import callbacks.KindedCallback;
import callbacks.ResultCallback;

import com.adjust.sdk.scheduler.AsyncTaskExecutor;
import com.adjust.sdk.scheduler.SingleThreadCachedScheduler;

import consumers.ResultConsumer;

import coroutines.Dispatcher;

import executors.SequentialExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import limited.LimitedDispatcher;

import messaging.InlineExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import signals.Signal;
import signals.SignalReceiver;

import state.CallState;

import sync.LatchListener;

import tasks.ContinuationRunner;
import tasks.ExecutionWrapperException;
import tasks.ListenerHolder;
import tasks.SuccessListener;
import tasks.TaskImpl;

import taskutil.Results;

import util.ValueConsumer;

import worker.CallbackRegistry;
import worker.ReferenceHolder;
import worker.ValueSupplier;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Returns the integers 0 to n - 1 as a boxed list, so upTo(3) is [0, 1, 2];
     * upTo(20).subList(1, 20) gives the expected 1 to 19.
     */
    private static List<Integer> upTo(int n) {
        return IntStream.range(0, n).boxed().collect(Collectors.toList());
    }

    @Test
    public void callbackIsRegisteredWithItsHandler() {
        AtomicReference<Object> reference = new AtomicReference<>();
        CallbackRegistry registry = new CallbackRegistry();
        new TaskDispatcher(new ReferenceHolder(reference), 2, registry).run();
        // Only the first key is read, so the test needs run() to have registered at least one
        // callback; with none, next() throws NoSuchElementException and the test fails.
        KindedCallback callback = registry.handlers.keySet().iterator().next();
        assertSame(reference, callback.reference);
        assertEquals(2, registry.handlers.get(callback).kind);
    }

    @Test
    public void signalAndValueArePassedOn() {
        Signal signal = new Signal() {
        };
        List<Object> received = new ArrayList<>();
        // The casts give each method reference and lambda a target type for TaskDispatcher's
        // constructors; the list keeps the order of the two run() calls, so the signal comes
        // before the value.
        new TaskDispatcher((SignalReceiver) received::add, 3, (ValueSupplier) () -> signal).run();
        new TaskDispatcher((ValueConsumer) received::add, 5, "value").run();
        assertEquals(List.of(signal, "value"), received);
    }

    @Test
    public void limitedDispatcherRunsAllInOrderAndHandsTheThreadBackAfter16() {
        List<Runnable> dispatched = new ArrayList<>();
        // The inner dispatcher only records each worker instead of running it, so the test decides
        // when the limited dispatcher's worker runs; with a limit of 1, at most one worker is
        // handed over at a time.
        LimitedDispatcher limited = new LimitedDispatcher(new Dispatcher(null) {
            @Override
            public void dispatch(Object context, Runnable task) {
                dispatched.add(task);
            }
        }, 1);
        List<Integer> ran = new ArrayList<>();
        List<Throwable> failures = new ArrayList<>();
        // The first task's exception reaches the thread's uncaught-exception handler, which
        // collects it here instead of ending the test; the handler is cleared again at the end.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> failures.add(e));
        limited.dispatch(null, () -> {
            throw new IllegalStateException("first task fails");
        });
        // Tasks 1 to 19 follow the failing task 0, so twenty tasks are queued in all.
        for (int i = 1; i < 20; i++) {
            int n = i;
            limited.dispatch(null, () -> ran.add(n));
        }
        assertEquals(1, dispatched.size());
        // One worker run takes 16 tasks: the failing task 0 and tasks 1 to 15, hence one failure
        // and 15 entries; it then hands a worker back to the inner dispatcher for the remaining
        // four.
        dispatched.remove(0).run();
        assertEquals(1, failures.size());
        assertEquals(15, ran.size());
        assertEquals(1, dispatched.size());
        // The second run finishes tasks 16 to 19 and dispatches nothing more.
        dispatched.remove(0).run();
        assertEquals(upTo(20).subList(1, 20), ran);
        assertTrue(dispatched.isEmpty());
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }

    @Test
    public void continuationSucceedsFailsOrIsCanceled() {
        TaskImpl done = Results.completed(2);
        TaskImpl doubled = new TaskImpl();
        // The completed task holds 2, so the continuation's result 2 * 2 = 4 is set on doubled.
        new TaskDispatcher(done, 14, new ContinuationRunner(task -> (int) task.getResult() * 2, doubled)).run();
        assertEquals(4, doubled.getResult());

        IOException cause = new IOException("no");
        TaskImpl failed = new TaskImpl();
        // A continuation that throws ExecutionWrapperException fails the target task with the
        // wrapped cause: getResult then throws a RuntimeException whose cause is the IOException
        // itself, not the wrapper.
        new TaskDispatcher(done, 14, new ContinuationRunner(task -> {
            throw new ExecutionWrapperException(cause);
        }, failed)).run();
        assertSame(cause, assertThrows(RuntimeException.class, failed::getResult).getCause());

        TaskImpl canceled = new TaskImpl();
        canceled.cancel();
        TaskImpl skipped = new TaskImpl();
        // A canceled antecedent leaves the target task canceled too.
        new TaskDispatcher(canceled, 14, new ContinuationRunner(task -> "ran", skipped)).run();
        assertTrue(skipped.canceled);
    }

    @Test
    public void listenersAreNotifiedOnceTheTaskCompletes() {
        TaskImpl task = new TaskImpl();
        CountDownLatch latch = new CountDownLatch(1);
        // With InlineExecutor the latch reaches zero within setResult itself, so the check right
        // after it needs no wait.
        task.addListener(InlineExecutor.INSTANCE, new LatchListener(latch));
        assertEquals(1, latch.getCount());
        task.setResult("result");
        assertEquals(0, latch.getCount());

        List<Object> results = new ArrayList<>();
        // The task is already complete, so this dispatch hands its result straight to the success
        // listener; the null listener on the next line adds nothing and throws nothing.
        new TaskDispatcher(task, 16, new ListenerHolder((SuccessListener) results::add)).run();
        new TaskDispatcher(task, 16, new ListenerHolder(null)).run();
        assertEquals(List.of("result"), results);
    }

    @Test
    public void callableRunsIntoTask() {
        TaskImpl ok = new TaskImpl();
        // The callable's return value becomes the task's result; a checked exception it throws
        // fails the task, and getResult then throws a RuntimeException caused by that IOException.
        new TaskDispatcher(ok, 17, (Callable<Object>) () -> "called").run();
        assertEquals("called", ok.getResult());
        TaskImpl failed = new TaskImpl();
        new TaskDispatcher(failed, 17, (Callable<Object>) () -> {
            throw new IOException("no");
        }).run();
        assertTrue(assertThrows(RuntimeException.class, failed::getResult).getCause() instanceof IOException);
    }

    @Test
    public void sequentialExecutorKeepsOrderPastAFailure() throws Exception {
        // Two pool threads are available, yet the assertion expects 0 to 9 in submission order, so
        // tasks must run one at a time, and the first task's failure must not stop the rest. The
        // list is synchronized because tasks may run on either pool thread.
        SequentialExecutor executor = new SequentialExecutor(Executors.newFixedThreadPool(2));
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(10);
        executor.execute(() -> {
            throw new IllegalStateException("fails");
        });
        for (int i = 0; i < 10; i++) {
            int n = i;
            executor.execute(() -> {
                order.add(n);
                done.countDown();
            });
        }
        // Waits at most five seconds for all ten tasks; a false return fails the test instead of
        // hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(upTo(10), order);
    }

    @Test
    public void singleThreadSchedulerDrainsItsQueue() throws Exception {
        SingleThreadCachedScheduler scheduler = new SingleThreadCachedScheduler();
        CountDownLatch gate = new CountDownLatch(1);
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        // The gate holds the first task on the scheduler's thread; submit has already set
        // isThreadProcessing, so the next two submits go to the queue, giving the size of 2
        // checked below.
        scheduler.submit(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // Runnable cannot throw InterruptedException, so an interrupt fails the test as an
                // AssertionError.
                throw new AssertionError(e);
            }
            order.add(0);
        });
        scheduler.submit(() -> {
            throw new IllegalStateException("fails");
        });
        scheduler.submit(() -> order.add(2));
        assertEquals(2, scheduler.queue.size());
        gate.countDown();
        // Polls every 10 ms for up to 500 rounds, about five seconds, until the scheduler's thread
        // has drained the queue and cleared isThreadProcessing.
        for (int i = 0; i < 500 && scheduler.isThreadProcessing; i++) {
            Thread.sleep(10);
        }
        assertFalse(scheduler.isThreadProcessing);
        // The failing task does not stop the drain: the task after it still runs, so only 0 and 2
        // are recorded.
        assertEquals(List.of(0, 2), order);
    }

    @Test
    public void callbackIsPostedAndCompletionFiresUnlessMode2() {
        Handler handler = new Handler(Looper.getMainLooper());
        int[] calls = {0};
        ResultCallback callback = () -> calls[0]++;
        CompletionSignal fired = new CompletionSignal();
        // Both DispatchTasks use kind 1 and the same callback and differ only in CallState, 1 here
        // and 2 below.
        new DispatchTask(new CallbackDispatcher(handler, fired), callback, new CallState(1), 1).run();
        CompletionSignal held = new CompletionSignal();
        new DispatchTask(new CallbackDispatcher(handler, held), callback, new CallState(2), 1).run();
        // Runs what was posted to the main looper; calls is 2 only after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls[0]);
        assertEquals(0, fired.latch.getCount());
        // The signal for CallState(2) keeps its starting count of 1, so a waiter on it would keep
        // waiting, while the one for CallState(1) was counted down.
        assertEquals(1, held.latch.getCount());
    }

    @Test
    public void callableResultIsPostedEvenWhenItFails() {
        List<Object> results = new ArrayList<>();
        // The explicit type witness gives both lambdas the Callable target type; the second fails
        // with a checked exception.
        for (Callable<?> callable : List.<Callable<?>>of(() -> "value", () -> {
            throw new IOException("no");
        })) {
            // The no-argument constructor leaves the fields to be set by hand: the callable as
            // target, the consumer as input and a main-looper Handler as holder.
            DispatchTask task = new DispatchTask();
            task.target = callable;
            task.input = (ResultConsumer) results::add;
            task.holder = new Handler(Looper.getMainLooper());
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The failing callable still posts, with null as its result; Arrays.asList is used because
        // List.of rejects null elements.
        assertEquals(java.util.Arrays.asList("value", null), results);
    }

    @Test
    public void backgroundResultIsPostedBack() {
        List<Object> posted = new ArrayList<>();
        AsyncTaskExecutor executor = new AsyncTaskExecutor() {
            @Override
            public Object doInBackground(Object[] params) {
                return params[0] + " done";
            }

            @Override
            public void onPostExecute(Object result) {
                posted.add(result);
            }
        };
        // The result reaches onPostExecute through the main looper: nothing is recorded until it
        // is idled, then "work done" from "work" + " done".
        new DispatchTask(new Object[] {"work"}, new Handler(Looper.getMainLooper()), executor, 13).run();
        assertTrue(posted.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("work done"), posted);
    }
}
