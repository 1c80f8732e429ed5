/*
 * Hosts the app's Compose interface and routes a reminder notification's event id to that event's
 * detail page. The activity reads the id from its launch or later intent into Compose state.
 * AppRoot watches that state and navigates to "detail/<id>" once its startup work is done. AppRoot
 * also owns the navigation graph, the floating add button and the bottom tab bar, and shows them
 * only on some routes. Each destination wrapper below wires its screen's callbacks to route
 * strings, and idOf turns the {id} segment back into a number.
 */
package com.evdenex.niannian

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.evdenex.niannian.alarm.Channels
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.AllScreen
import com.evdenex.niannian.ui.CategoriesScreen
import com.evdenex.niannian.ui.EventDetailScreen
import com.evdenex.niannian.ui.EventEditScreen
import com.evdenex.niannian.ui.MineScreen
import com.evdenex.niannian.ui.QrReceiveScreen
import com.evdenex.niannian.ui.QrSendScreen
import com.evdenex.niannian.ui.TodayScreen
import com.evdenex.niannian.ui.iconOf
import com.evdenex.niannian.ui.pressable
import com.evdenex.niannian.ui.pressableTint
import com.evdenex.niannian.ui.theme.bg
import com.evdenex.niannian.ui.theme.cardBg
import com.evdenex.niannian.ui.theme.line
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primaryPressed
import com.evdenex.niannian.ui.theme.NianNianTheme
import com.evdenex.niannian.ui.theme.paletteOf
import com.evdenex.niannian.ui.theme.text3
import com.evdenex.niannian.update.Updater

/** The reminder notification puts the event id under this extra key. */
const val EXTRA_EVENT_ID = "eventId"

/**
 * Keeps the notification-derived navigation request in Compose state fields so a running AppRoot
 * recomposes when a new intent arrives.
 */
class MainActivity : ComponentActivity() {
    // A state, so an intent arriving in onNewIntent reaches the running AppRoot.
    private var openEventId by mutableStateOf(-1L)
    // Counts the intents that arrive later, so the same id arriving again still opens its detail.
    private var newIntents by mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Crash.install(this)
        Updater.attach(this)
        // A recreated activity gets its back stack back; its intent opened the detail already.
        if (savedInstanceState == null) openEventId = intent.getLongExtra(EXTRA_EVENT_ID, -1L)
        setContent {
            // Collected as state, so a theme change in Repo recomposes the whole tree with the new
            // palette.
            val themeKey by Repo.get(this).themeKey.collectAsState()
            // Both state fields are read here, so a change to either one recomposes AppRoot with
            // the new values.
            NianNianTheme(paletteOf(themeKey), dark = isSystemInDarkTheme()) { AppRoot(openEventId, newIntents) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of the activity's intent see this one, not
        // the launch intent.
        setIntent(intent)
        // An intent without the extra yields -1, which AppRoot ignores because it only navigates
        // for ids above 0.
        openEventId = intent.getLongExtra(EXTRA_EVENT_ID, -1L)
        // Bumped even when the id repeats: two notifications for event 7 leave openEventId at 7
        // but move the counter from 1 to 2, which restarts AppRoot's keyed effect.
        newIntents++
    }
}

/** 底部标签：路由、文字、图标 key。 */
class Tab(val route: String, val label: String, val icon: String)

/** 底部四个标签。 */
private val TABS = listOf(
    Tab("today", "今日", "check"),
    Tab("all", "全部", "work"),
    Tab("categories", "分类", "tag"),
    Tab("mine", "我的", "settings"),
)

/**
 * Defaults make AppRoot usable without an intent; -1 and 0 never trigger navigation.
 */
@Composable
fun AppRoot(openEventId: Long = -1L, newIntents: Int = 0) {
    val nav = rememberNavController()
    val ctx = LocalContext.current
    val repo = remember { Repo.get(ctx) }
    @Suppress("UNUSED_VARIABLE") val scope = rememberCoroutineScope()
    val backStack by nav.currentBackStackEntryAsState()
    /**
     * Before the back stack has an entry the route is null and falls back to "today", so the tabs
     * and add button show on the first frame.
     */
    val route = backStack?.destination?.route ?: "today"
    /**
     * The value is the route pattern, e.g. "detail/{id}" and not "detail/5", so detail, edit and
     * QR pages never show the tabs.
     */
    val showTabs = TABS.any { it.route == route }
    val showFab = route == "today" || route == "all"
    Crash.setPage(route)
    // 动态状态栏图标：浅底用深色图标，深底用浅色图标。
    val dark = isSystemInDarkTheme()
    val ctxView = LocalView.current
    /**
     * Keyed on route and theme, so it runs again whenever either changes and updates the bar icons
     * for the new page.
     */
    LaunchedEffect(route, dark) {
        // Leaves the bars untouched when the view's context is not an Activity, since there is no
        // window to configure.
        val w = (ctxView.context as? Activity)?.window ?: return@LaunchedEffect
        val c = WindowCompat.getInsetsController(w, ctxView)
        // 深色主题恒用浅色图标；二维码页、扫码页也用浅色图标
        val needLight = !dark && route != "sendqr" && route != "scanqr"
        // In light theme on "sendqr", needLight is false, so the status bar icons turn light; on
        // "today" they stay dark.
        c.isAppearanceLightStatusBars = needLight
        c.isAppearanceLightNavigationBars = needLight
    }

    /**
     * Runs once when AppRoot first enters composition; the startup calls run in order, and the
     * detail navigation comes last.
     */
    LaunchedEffect(Unit) {
        repo.dropSeededOnce()
        repo.refreshAlarms()
        if (repo.syncCalendar) repo.rebuildCalendar()
        Channels.sync(ctx)
        if (openEventId > 0) nav.navigate("detail/$openEventId")
    }
    // Each later intent (onNewIntent) opens its detail as well, the same id again too; the first
    // one is handled above, after the startup work.
    var seenFirst by remember { mutableStateOf(false) }
    /**
     * On its first run only seenFirst is set, because the block above already handles the launch
     * id; each later change of either key opens that detail.
     */
    LaunchedEffect(openEventId, newIntents) {
        if (seenFirst && openEventId > 0) nav.navigate("detail/$openEventId")
        seenFirst = true
    }

    Box(Modifier.fillMaxSize().background(bg)) {
        NavHost(nav, startDestination = "today", modifier = Modifier.fillMaxSize()) {
            composable("today") { todayScreen(nav) }
            composable("all") { allScreen(nav) }
            composable("categories") { categoriesScreen() }
            composable("mine") { mineScreen(nav) }
            composable("sendqr") { sendQrScreen(nav) }
            composable("scanqr") { scanQrScreen(nav) }
            // No navArgument is declared for {id}, so idOf parses the string itself.
            composable(
                "edit/{id}",
            ) { editScreen(nav) }
            composable("detail/{id}") { detailScreen(nav) }
        }
        // The bottom padding of 84dp keeps the button above the tab bar; "edit/0" opens the editor
        // for a new event.
        if (showFab) {
            Box(
                Modifier.align(Alignment.BottomEnd).padding(end = 20.dp, bottom = 84.dp).size(54.dp)
                    .pressable(RoundedCornerShape(50), primary, primaryPressed) { nav.navigate("edit/0") },
                contentAlignment = Alignment.Center,
            ) { Icon(iconOf("add"), null, Modifier.size(26.dp), tint = Color.White) }
        }
        // Tapping the current tab does nothing; launchSingleTop stops a tab already on top of the
        // stack from being pushed a second time.
        if (showTabs) BottomBar(Modifier.align(Alignment.BottomCenter), route) { r ->
            if (r != route) nav.navigate(r) { launchSingleTop = true }
        }
    }
}

/**
 * Draws a 1dp divider line above a row of the tabs in TABS, tinting the one whose route equals
 * current.
 */
@Composable
private fun BottomBar(modifier: Modifier, current: String, onSelect: (String) -> Unit) {
    Column(modifier.fillMaxWidth().background(cardBg), verticalArrangement = Arrangement.Top) {
        Spacer(Modifier.fillMaxWidth().height(1.dp).background(line))
        Row(Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 10.dp), verticalAlignment = Alignment.Top) {
            TABS.forEach { t ->
                val sel = t.route == current
                // Weight 1f splits the width evenly, so each of the four tabs gets a quarter of
                // the row.
                Column(
                    Modifier.weight(1f).padding(horizontal = 6.dp)
                        .pressableTint(RoundedCornerShape(14.dp), primary, false) { onSelect(t.route) }
                        .padding(vertical = 7.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(iconOf(t.icon), null, Modifier.size(21.dp), tint = if (sel) primary else text3)
                    Spacer(Modifier.height(3.dp))
                    Text(t.label, color = if (sel) primary else text3, fontSize = 10.5.sp, fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal)
                }
            }
        }
    }
}

// ---- NavHost destinations: each shows its screen and wires its callbacks to routes ----

/** The {id} of edit/{id} and detail/{id}; no navArgument is declared, so it arrives as a string. */
private fun idOf(nav: NavHostController): Long =
    nav.currentBackStackEntry?.arguments?.getString("id")?.toLongOrNull() ?: 0L

@Composable
fun todayScreen(nav: NavHostController) {
    // The callback gets the event id, which becomes the route's {id} segment.
    TodayScreen(onOpenEvent = { nav.navigate("detail/$it") })
}

@Composable
fun allScreen(nav: NavHostController) {
    // onAdd uses the same new-event route as the floating button.
    AllScreen(onOpenEvent = { nav.navigate("detail/$it") }, onAdd = { nav.navigate("edit/0") })
}

@Composable
fun categoriesScreen() {
    CategoriesScreen()
}

@Composable
fun mineScreen(nav: NavHostController) {
    MineScreen(onSendQr = { nav.navigate("sendqr") }, onScanQr = { nav.navigate("scanqr") })
}

@Composable
fun sendQrScreen(nav: NavHostController) {
    // Back pops this page, returning to the page below it on the stack, normally the "mine" tab.
    QrSendScreen(onBack = { nav.popBackStack() })
}

@Composable
fun scanQrScreen(nav: NavHostController) {
    QrReceiveScreen(onBack = { nav.popBackStack() })
}

/** edit/0 is a new event. */
@Composable
fun editScreen(nav: NavHostController) {
    // idOf reads whatever entry is current, not this destination's own entry. Remembering the id
    // fixes it at the first composition, so a later recomposition after navigating onward cannot
    // pick up another page's id.
    val eventId = remember { idOf(nav) }
    // An unparsable or missing id also gives 0, which the editor receives like a new event.
    EventEditScreen(eventId, onBack = { nav.popBackStack() })
}

@Composable
fun detailScreen(nav: NavHostController) {
    val eventId = remember { idOf(nav) }
    // Edit is pushed on top of detail, so popping the editor returns to this detail page.
    EventDetailScreen(eventId, onBack = { nav.popBackStack() }, onEdit = { nav.navigate("edit/$eventId") })
}
