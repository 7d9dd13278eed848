package core

import java.util.concurrent.Executors

// The SDK's one background thread: tasks run in the order they are handed in.
object BackgroundExecutor {
    private val executor = Executors.newSingleThreadExecutor()

    fun execute(task: Runnable) = executor.execute(task)
}
