package com.google.android.gms.tasks

/**
 * Stand-in for Play Services' Task, for the Firebase stand-in beside it: a task that has already
 * completed with its result.
 */
class Task<T>(internal val result: T)

/**
 * Returns the result at once on any thread, unlike Play Services, whose Tasks.await throws when
 * called on the main thread.
 */
object Tasks {
    @JvmStatic
    fun <T> await(task: Task<T>): T = task.result
}
