/*
 * The start command's main: runs ExamplePreview (the Robolectric-hosted example) and reports how it went.
 */
package cn.jalvilia.example

import kotlin.system.exitProcess
import org.junit.runner.JUnitCore

object ExampleLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(ExamplePreview::class.java)
        result.failures.forEach { println(it.trace) }
        println(if (result.wasSuccessful()) "example ran" else "example failed")
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
