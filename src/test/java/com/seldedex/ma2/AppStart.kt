package com.seldedex.ma2

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start command (see README): starts the member-card server stand-in and the app from its launcher,
 * then plays the steps given in -Dsteps, separated by ';':
 * `tap:<id or text>`, `type:<id>=<text>`, `back`, `wait:<ms>`. After each step it prints the screen and
 * writes target/screens/step-N.png (on x86_64, where Robolectric's native graphics can draw it).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = startSekiServer()
        try {
            val driver = AppDriver().launch().settle(1500)
            show(driver, 0, "start")
            System.getProperty("steps").orEmpty().split(";").filter { it.isNotBlank() }.forEachIndexed { index, step ->
                val (verb, argument) = (step.trim().split(":", limit = 2) + "").let { it[0] to it[1] }
                when (verb) {
                    "tap" -> driver.tap(argument)
                    "type" -> argument.split("=", limit = 2).let { driver.type(it[0], it[1]) }
                    "back" -> driver.back()
                    "wait" -> driver.settle(argument.toLong())
                    else -> error("unknown step '$step'")
                }
                driver.settle(1000)
                show(driver, index + 1, step)
            }
        } finally {
            server.stop()
        }
    }

    private fun show(driver: AppDriver, index: Int, step: String) {
        val file = File("target/screens/step-$index.png")
        val native = System.getProperty("robolectric.graphicsMode") == "NATIVE"
        if (native) driver.screenshot(file)
        println("== step $index: $step\n${driver.describe()}${if (native) "screenshot: $file" else "no screenshot here"}\n")
    }
}
