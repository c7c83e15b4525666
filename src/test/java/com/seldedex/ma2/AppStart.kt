/*
 * Runs the whole app inside Robolectric from a step script given on the command line, for trying
 * screens by hand; it makes no assertions. The single test starts the member-card server,
 * optionally fills the SDK's stores from a JSON file, and launches the app through AppDriver. It
 * then maps each step's verb onto one driver call and prints the screen after every step. The
 * server is stopped in a finally block whatever a step throws, so a broken script does not leave
 * its port bound for the next run.
 */
package com.seldedex.ma2

import com.dralevo.utils.SekiUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParser
import com.seldedex.ma2.app.MAApplication
import com.seldedex.ma2.banner.Banner
import com.seldedex.ma2.banner.NautilusBanner
import com.seldedex.ma2.banner.NautilusBannerAppLink
import com.seldedex.ma2.banner.NautilusBannerLink
import com.seldedex.ma2.banner.NautilusBannerWebLink
import com.seldedex.ma2.content.NautilusContent
import com.seldedex.ma2.content.view.ContentForView
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.seldedex.ma2.coupon.Coupon
import com.seldedex.ma2.coupon.NautilusCoupon
import com.seldedex.ma2.notification.NautilusNotificationHandler
import com.seldedex.ma2.notification.NautilusRemoteMessage
import com.seldedex.ma2.shop.NautilusShop
import com.seldedex.ma2.shop.Shop
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start command (see README): starts the member-card server stand-in and the app from its launcher,
 * then plays the steps given in -Dsteps, separated by ';': `tap:<id or text>`, `type:<id>=<text>`, `back`,
 * `wait:<ms>`, `scroll`, `scan:<13 digits>`, `code:<id>`, `page:<url>`, `notification:<path>`, `url:<url>`,
 * `allow`, `deny`, `location:<lat>,<lng>`. After each step it prints the screen and writes
 * target/screens/step-N.png (on x86_64, where Robolectric's native graphics can draw it); once the app
 * is closed the remaining steps are skipped. -Dstore=<json file> publishes what the file lists to the
 * SDK stand-in before the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCameraPreview::class, ShadowCameraDevice::class])
class AppStart {
    @Test
    fun start() {
        // The server starts before publishing or launching, so the finally block below can stop it
        // whatever fails later; startSekiServer waits while another run holds the port.
        val server = startSekiServer()
        try {
            // Without -Dstore nothing is published; with it, the file is read before launch so its
            // items are already in the stores when the first screen loads.
            System.getProperty("store")?.let { publish(File(it)) }
            // Step 0 is the launched app after a 1500 ms settle; with no -Dsteps the script is
            // empty and only this screen is printed.
            val driver = AppDriver().installCamera().startProcess().launch().settle(1500)
            show(driver, 0, "start")
            // Blank entries, such as those from a trailing ';' or from ';;', are dropped before
            // numbering, so the steps are numbered without gaps from 0 and printed as step-1
            // onwards after the launch's step-0.
            for ((index, step) in System.getProperty("steps").orEmpty().split(";").filter { it.isNotBlank() }.withIndex()) {
                val (verb, argument) = (step.trim().split(":", limit = 2) + "").let { it[0] to it[1] }
                // 'type' splits at the first '=' only, so the text may itself contain '='. 'code'
                // types the code the server sent for this app's id into the named field, and fails
                // the run if none was sent. 'notification' launches the intent
                // MAApplication.provideIntent builds for the path, with fixed id, type and title.
                // 'location' reads 'lat,lng' as two doubles, and 'wait' throws on a non-numeric
                // argument.
                when (verb) {
                    "tap" -> driver.tap(argument)
                    "type" -> argument.split("=", limit = 2).let { driver.type(it[0], it[1]) }
                    "back" -> driver.back()
                    "wait" -> driver.settle(argument.toLong())
                    "scroll" -> driver.scroll()
                    "scan" -> driver.scan(argument)
                    "code" -> driver.type(argument, server.sentCode(SekiUtils.getAppId(driver.app)) ?: error("no code was sent to this phone"))
                    "page" -> driver.page(argument)
                    "notification" -> driver.launch((driver.app as MAApplication).provideIntent(argument, "1", "1", "お知らせ"))
                    "url" -> driver.openUrl(argument)
                    "allow", "deny" -> driver.answerPermissions(verb == "allow")
                    "location" -> argument.split(",").let { driver.locate(it[0].toDouble(), it[1].toDouble()) }
                    else -> error("unknown step '$step'")
                }
                // Every step gets a further 1000 ms before its screen is printed, so work the step
                // started has time to show.
                driver.settle(1000)
                show(driver, index + 1, step)
                // The closed state is still printed once, without a screenshot, and then the
                // remaining steps are skipped.
                if (driver.closed) break
            }
        } finally {
            // Stopping here frees the server's port even when a step throws or the app closes
            // early.
            server.stop()
        }
    }

    /**
     * Hands what [file] lists (coupons, contents, banners, favouriteShops, notifications; fields as the
     * SDK stand-in's classes name them) to the SDK stand-in, as the store's servers would publish it.
     */
    private fun publish(file: File) {
        // Gson gets two adapters: dates are built from their JSON string, and the abstract banner
        // link type is chosen by the object's shape.
        val gson = GsonBuilder()
            .registerTypeAdapter(NautilusZonedDateTime::class.java, JsonDeserializer { json, _, _ -> NautilusZonedDateTime(json.asString) })
            .registerTypeAdapter(NautilusBannerLink::class.java, JsonDeserializer { json, _, _ ->
                val link = json.asJsonObject
                if (link.has("transParam")) NautilusBannerAppLink(link["transParam"].asString)
                else NautilusBannerWebLink(link["linkUrl"].asString, link["isExternal"]?.asBoolean == true)
            }).create()
        val store = JsonParser.parseString(file.readText()).asJsonObject
        // A key absent from the file gives an empty list instead of an error, so a store file may
        // list only some kinds.
        fun <T> list(key: String, type: Class<T>): List<T> = store.getAsJsonArray(key)?.map { gson.fromJson(it, type) }.orEmpty()
        list("coupons", Coupon::class.java).forEach(NautilusCoupon::addCoupon)
        list("contents", ContentForView::class.java).forEach(NautilusContent::addContent)
        // Banners go in one call with the whole list, which is empty when the file has no banners
        // key.
        NautilusBanner.setBanners(list("banners", Banner::class.java))
        list("favoriteShops", Shop::class.java).forEach(NautilusShop::addFavoriteShop)
        // Each notification is delivered through the message handler as if it had just been
        // received, with the Robolectric application as context.
        list("notifications", NautilusRemoteMessage::class.java).forEach {
            NautilusNotificationHandler.onMessageReceived(RuntimeEnvironment.getApplication(), it)
        }
    }

    private fun show(driver: AppDriver, index: Int, step: String) {
        // The path is relative to the working directory, and the index makes the file name: step 3
        // writes step-3.png.
        val file = File("target/screens/step-$index.png")
        // A screenshot is taken only while the app is open and Robolectric draws natively;
        // otherwise only the driver's text description is printed.
        val native = !driver.closed && System.getProperty("robolectric.graphicsMode") == "NATIVE"
        if (native) driver.screenshot(file)
        println("== step $index: $step\n${driver.describe()}${if (native) "screenshot: $file" else "no screenshot here"}\n")
    }
}
