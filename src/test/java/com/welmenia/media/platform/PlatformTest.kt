/*
 * Robolectric tests of the platform's publishing screens, run against a StandInBackend server.
 * They cover appeals, reports and social posts, plus the detail and label screens that show them.
 * Helpers stand in for user steps. opened builds whatever activity a route or a tap started and
 * checks its class. choose drives a chooser screen and hands its result back to the caller, while
 * pick answers a device picker with a prepared intent. tapInRecommend hosts the recommend column
 * in a bare activity and taps the entry whose text matches. Published data is checked in the
 * server's "feed" items, and then again on the detail screens.
 */
package com.welmenia.media.platform

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.therouter.TheRouter
import com.welmenia.media.main.viewmodels.loadConfigs
import com.welmenia.media.model.WeatherLiveModel
import com.welmenia.media.news.ui.generateTypeFragment
import com.welmenia.media.platform.ui.activity.ApplyCommitActivity
import com.welmenia.media.platform.ui.activity.ApplyDetailActivity
import com.welmenia.media.platform.ui.activity.ApplyObjectActivity
import com.welmenia.media.platform.ui.activity.LabelTopicActivity
import com.welmenia.media.platform.ui.activity.ReportCommitActivity
import com.welmenia.media.platform.ui.activity.ReportDetailActivity
import com.welmenia.media.platform.ui.activity.SocialCommitActivity
import com.welmenia.media.platform.ui.activity.SocialDetailActivity
import com.welmenia.media.platform.ui.activity.TopicChooseActivity
import com.welmenia.media.platform.ui.view.RatingView
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.common.JUMP_ID
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.utils.location.LocationManager as Locations
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.testing.visibleTexts
import com.welmenia.media.utils.UserSaved
import java.io.File
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlatformTest {
    /**
     * A server is started for each test instance and stopped in stop(). installRouterContext runs
     * after it is up.
     */
    private val server = StandInBackend.start().also { installRouterContext() }
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /**
     * Saves the account that the login API returns. A second account can be given for tests that
     * need a user other than the author.
     */
    private fun login(phone: String = "13800000001", password: String = "bc123456") = UserSaved.saveUserInfo(runBlocking {
        DefaultApi.getService().accountLogin(mapOf("phone" to phone, "password" to password)).first().data!!
    })

    /** The screen that [start] opens (a route, or a list entry's tap), which must be a [T]. */
    private fun <T : Activity> opened(type: Class<T>, start: () -> Unit): T {
        start()
        val intent = await { shadowOf(app).nextStartedActivity }
        // Fails the test at once if the tap or route started some other screen.
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Opens a publishing screen by its route through TheRouter, the same way the app navigates.
     */
    private fun <T : Activity> commitScreen(route: String, type: Class<T>) = opened(type) { TheRouter.build(route).navigation() }

    private fun View.click() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(performClick())
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Publishing happens on tvApply, and tests read its enabled state to see whether the form is
     * accepted.
     */
    private fun Activity.publish() = findViewById<TextView>(R.id.tvApply)

    /** Answers the screen that a tap on [id] opens for a result (a picker of the device) with [result]. */
    private fun Activity.pick(id: Int, result: Intent) {
        findViewById<View>(id).click()
        val started = await { shadowOf(this).nextStartedActivityForResult }
        // receiveResult delivers the prepared intent to the activity as the picker's result, with
        // RESULT_OK.
        shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, result)
    }

    /**
     * Writes four bytes to a cache file and hands its path back as the picker's single chosen
     * media item.
     */
    private fun Activity.pickPicture() = pick(R.id.platform_image_add, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply {
        path = File(app.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }.path
    })))

    /**
     * The extras a chooser returns. Used with pick to set a choice without building the chooser
     * screen.
     */
    private fun chosen(id: String, title: String) = Intent().putExtra("intent_id", id).putExtra("intent_title", title)

    /** The row of a list under [root] that shows [text], once shown. */
    private fun row(root: View, text: String): View = await {
        // Collects the views that show the text and keeps the first one on screen. It then climbs
        // its parents to the view whose parent is a RecyclerView, which is the row item. await
        // retries until the row is shown.
        arrayListOf<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { it.isShown }
            ?.let { generateSequence(it) { view -> view.parent as? View }.firstOrNull { view -> view.parent is RecyclerView } }
    }

    /** Taps [id], builds the chooser [T] that it starts for a result, taps its rows showing [rows] and hands its result back. */
    private fun <T : Activity> Activity.choose(id: Int, type: Class<T>, vararg rows: String) {
        findViewById<View>(id).click()
        val started = await { shadowOf(this).nextStartedActivityForResult }
        assertEquals(type.name, started.intent.component?.className)
        val chooser = Robolectric.buildActivity(type, started.intent).setup().get()
        // Rows are tapped in the order given, for example a category and then an entry inside it.
        rows.forEach { row(chooser.window.decorView, it).click() }
        // The last tap must close the chooser. Its result code and intent are then passed on as
        // the caller's result.
        assertTrue(chooser.isFinishing)
        shadowOf(this).receiveResult(started.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
    }

    /** The entry of the recommend column showing [text], tapped. */
    private fun tapInRecommend(text: String) {
        // A bare AppCompatActivity hosts the column fragment. commitNow adds it at once, so its
        // view exists for the await below.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page: Fragment = generateTypeFragment("1", "recommend", null, "推荐", false, false)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // The list is awaited until it has more than one item, so the loaded entries are in place.
        val list = await { page.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) > 1 } }
        for (position in 0 until list.adapter!!.itemCount) {
            // Each position is scrolled into view, and the looper is idled so its row gets bound.
            // Positions with no bound row are skipped.
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            val row = list.findViewHolderForAdapterPosition(position)?.itemView ?: continue
            // Matches by substring in any text of the row and taps the first row that matches. If
            // none matches, the test fails with an error.
            if (visibleTexts(row).any { text in it }) return row.click()
        }
        error("no entry shows $text")
    }

    /**
     * Looks up a feed item by its jumpId. first throws if there is no such item.
     */
    private fun item(id: String): JsonObject =
        server.data.getAsJsonObject("feed").getAsJsonArray("items").map { it.asJsonObject }.first { it["jumpId"]?.asString == id }

    @Test
    fun appealPublishedFromItsScreenShowsInTheListAndItsDetail() {
        login()
        val commit = commitScreen("/platform/apply/commit", ApplyCommitActivity::class.java)
        commit.type(R.id.etTitle, "路灯不亮")
        commit.type(R.id.tvContent, "禹龙街路灯坏了一周")
        commit.type(R.id.etPhone, "13800000001")
        // The institution choice takes two rows: a category, then the institution inside it.
        commit.choose(R.id.reApply, ApplyObjectActivity::class.java, "乡镇", "曲山镇人民政府")
        commit.choose(R.id.reTopic, TopicChooseActivity::class.java, "城市管理")
        // The chosen institution shows as it is, and the topic shows wrapped in # marks.
        assertEquals(listOf("曲山镇人民政府", "#城市管理#"), listOf(R.id.tvInstitution, R.id.tvTopic).map { commit.findViewById<TextView>(it).text.toString() })
        commit.pickPicture()
        // The permission is granted before the location tap, and a fix with city and district
        // extras is then simulated.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        commit.findViewById<View>(R.id.tvLocation).click()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            extras = bundleOf("city" to "绵阳市", "district" to "北川县")
        })
        // The anonymous box is ticked, which the detail later shows as "诉求人：匿名".
        commit.findViewById<CheckBox>(R.id.anonymous).isChecked = true
        commit.publish().click()
        await { commit.isFinishing }
        // The published appeal is stored as item a3. Its location joins the city and the district
        // with "-".
        val appeal = item("a3")
        assertEquals(listOf("g3", "曲山镇人民政府", "t2", "城市管理", "绵阳市-北川县", "13800000001"),
            listOf("groupId", "groupName", "labelId", "label", "location", "contact").map { appeal[it].asString })

        val detail = opened(ApplyDetailActivity::class.java) { tapInRecommend("路灯不亮") }
        await { "#城市管理#禹龙街路灯坏了一周" in visibleTexts(detail.window.decorView) }
        val texts = visibleTexts(detail.window.decorView)
        assertTrue(texts.containsAll(listOf("路灯不亮", "诉求人：匿名", "绵阳市-北川县", "已提交")))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.nineGridView).visibility)
        // A newly submitted appeal shows no reply section.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.liReply).visibility)
    }

    @Test
    fun reportPublishedFromItsScreenShowsInTheListAndItsDetailTakesComments() {
        var loaded = false
        // The configs are loaded before the report screen opens. A load failure is rethrown to
        // fail the test.
        MainScope().loadConfigs({ loaded = true }, { throw it })
        await { loaded }
        login()
        val commit = commitScreen("/platform/report/commit", ReportCommitActivity::class.java)
        commit.type(R.id.tvContent, "曲山镇桥面有裂缝")
        commit.publish().click()
        await { commit.isFinishing }

        val detail = opened(ReportDetailActivity::class.java) { tapInRecommend("曲山镇桥面有裂缝") }
        await { "北川网友" in visibleTexts(detail.window.decorView) }
        // The input opens a comment dialog like the news one. The sent comment then appears in the
        // detail's list.
        detail.findViewById<View>(R.id.input).click()
        val popup = ShadowDialog.getLatestDialog().window!!.decorView
        popup.findViewById<EditText>(R.id.et_comment).setText("已转交交通部门")
        popup.findViewById<View>(R.id.tv_send).click()
        await { "已转交交通部门" in visibleTexts(detail.findViewById(R.id.recycleView)) }
    }

    @Test
    fun socialPostPublishedFromItsScreenShowsInTheListAndItsDetail() {
        // no place: a fix that an earlier test gave stays with the location singleton
        Locations.getInstance().liveWeather.value = WeatherLiveModel(null, null, null, null, null, null)
        login()
        val commit = commitScreen("/platform/social/commit", SocialCommitActivity::class.java)
        commit.type(R.id.etTitle, "羌绣作品分享")
        commit.pickPicture()
        commit.type(R.id.tvContent, "奶奶绣的云云鞋")
        commit.publish().click()
        await { commit.isFinishing }

        val detail = opened(SocialDetailActivity::class.java) { tapInRecommend("羌绣作品分享") }
        // The detail shows the title, the body, the author name and the IP text together.
        await { visibleTexts(detail.window.decorView).containsAll(listOf("羌绣作品分享", "奶奶绣的云云鞋", "北川网友", "IP 四川")) }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.nineGridView).visibility)
    }

    @Test
    fun aClearedTopicIsNotPublished() {
        login()
        val commit = commitScreen("/platform/social/commit", SocialCommitActivity::class.java)
        commit.type(R.id.tvContent, "羌寨的早晨")
        commit.choose(R.id.reTopic, TopicChooseActivity::class.java, "羌乡风光")
        // Clearing the chosen topic before publishing must leave no label on the post.
        commit.findViewById<View>(R.id.ivClear).click()
        commit.publish().click()
        await { commit.isFinishing }
        // The post is stored as s2, with labelId and label both JSON null.
        assertEquals(listOf(JsonNull.INSTANCE, JsonNull.INSTANCE), listOf("labelId", "label").map { item("s2")[it] })
    }

    @Test
    fun aLabelTappedOnADetailListsItsEntriesAndATapOpensOne() {
        // Content type "26" opens report r1, whose text starts with its label in # marks.
        val report = opened(ReportDetailActivity::class.java) { startDetails(app, "2", "26", "r1") }
        val content = await { report.findViewById<TextView>(R.id.tvContent).takeIf { it.text.startsWith("#随手拍#") } }
        val label = opened(LabelTopicActivity::class.java) {
            (content.text as Spanned).getSpans(0, content.length(), ClickableSpan::class.java).single().onClick(content)
        }
        assertEquals("随手拍", label.findViewById<TextView>(R.id.titleBarTitle).text.toString())
        val list = label.findViewById<RecyclerView>(R.id.recycleView)
        // The label page lists exactly the two entries that carry this label.
        await { visibleTexts(list).filter { "#随手拍#" in it } == listOf("#随手拍#擂鼓镇菜市场新开张，干净整洁", "#随手拍#永昌镇路灯已修好，点赞！") }
        assertEquals(2, list.adapter!!.itemCount)

        // Tapping an entry starts the report's detail with its id, here r1.
        row(list, "永昌镇路灯已修好").click()
        val entry = await { shadowOf(app).nextStartedActivity }
        assertEquals(ReportDetailActivity::class.java.name, entry.component?.className)
        assertEquals("r1", entry.getStringExtra(JUMP_ID))

        // an appeal's label
        val appeal = opened(ApplyDetailActivity::class.java) { startDetails(app, "2", "25", "a1") }
        val appealContent = await { appeal.findViewById<TextView>(R.id.tvContent).takeIf { it.text.startsWith("#城市管理#") } }
        val appealLabel = opened(LabelTopicActivity::class.java) {
            (appealContent.text as Spanned).getSpans(0, appealContent.length(), ClickableSpan::class.java).single().onClick(appealContent)
        }
        assertEquals("城市管理", appealLabel.findViewById<TextView>(R.id.titleBarTitle).text.toString())
        row(appealLabel.findViewById(R.id.recycleView), "小区门口积水")
    }

    @Test
    fun aBadPhoneOrEmptyContentIsRefused() {
        val appeal = commitScreen("/platform/apply/commit", ApplyCommitActivity::class.java)
        appeal.type(R.id.etTitle, "噪音扰民")
        appeal.type(R.id.tvContent, "夜间施工")
        appeal.pick(R.id.reApply, chosen("g2", "县环保局"))
        // A phone number with ten digits keeps publishing disabled, and the full eleven digits
        // enable it.
        appeal.type(R.id.etPhone, "1380000000")
        assertFalse(appeal.publish().isEnabled)
        appeal.type(R.id.etPhone, "13800000001")
        assertTrue(appeal.publish().isEnabled)
        // Emptying the content disables publishing again.
        appeal.type(R.id.tvContent, "")
        assertFalse(appeal.publish().isEnabled)

        val report = commitScreen("/platform/report/commit", ReportCommitActivity::class.java)
        report.pickPicture()
        // A report with only a picture, or a post with only a title, cannot be published.
        assertFalse(report.publish().isEnabled)
        val post = commitScreen("/platform/social/commit", SocialCommitActivity::class.java)
        post.type(R.id.etTitle, "只有标题")
        assertFalse(post.publish().isEnabled)
    }

    @Test
    fun onlyTheAuthorRatesAHandledAppealAndOnce() {
        // Item a2 is given author u1, and then a second account signs in, so that viewer is not
        // the author.
        item("a2").addProperty("userId", "u1")
        login("13800000002", "qiang2024")
        val other = opened(ApplyDetailActivity::class.java) { startDetails(app, "2", "25", "a2") }
        await { "公交班次太少" in visibleTexts(other.window.decorView) }
        // A viewer who is not the author sees no reply or rating section.
        assertEquals(View.GONE, other.findViewById<View>(R.id.liReply).visibility)

        login()
        val author = opened(ApplyDetailActivity::class.java) { startDetails(app, "2", "25", "a2") }
        await { author.findViewById<View>(R.id.liReply).isShown }
        // Before any rating is chosen, the rating button does not take taps.
        assertFalse(author.findViewById<View>(R.id.btnRating).isClickable)
        author.findViewById<RatingView>(R.id.rating).rating = 4f
        author.findViewById<View>(R.id.btnRating).click()
        // After a rating is sent, the button is hidden, and the server stores the score as "4".
        await { author.findViewById<View>(R.id.btnRating).visibility == View.GONE }
        assertEquals("4", item("a2")["userScore"].asString)

        // a1 is also given author u1, yet its detail still shows no reply section.
        item("a1").addProperty("userId", "u1")
        val handledOther = opened(ApplyDetailActivity::class.java) { startDetails(app, "2", "25", "a1") }
        await { "小区门口积水" in visibleTexts(handledOther.window.decorView) }
        assertEquals(View.GONE, handledOther.findViewById<View>(R.id.liReply).visibility)
    }
}
