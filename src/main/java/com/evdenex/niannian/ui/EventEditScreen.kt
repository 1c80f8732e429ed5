/*
 * Builds the form for creating a reminder event (eventId 0) or editing a stored one, with pop-up
 * pickers for date, time, repeat pattern, end date and reminder offset. EventEditScreen owns every
 * piece of form state as remembered MutableState objects and hands those same objects to the
 * summary rows, the tag card, the save button and the dialogs, which write back into them. Each
 * dialog writes its result on confirm or on tapping an option, then clears its own show flag. On
 * every recomposition the screen derives one rule string from the repeat kind, weekdays, month
 * day, month and until choice, and the summary rows and the save button all read that string. For
 * an edit, a LaunchedEffect loads the event and parses its rule back into the fields; saving
 * builds an Event and calls Repo.saveEvent in a coroutine, with the repository's calendar-sync
 * flag set to the screen's switch only for that call.
 */
package com.evdenex.niannian.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.data.Category
import com.evdenex.niannian.data.Event
import com.evdenex.niannian.data.Repo
import com.evdenex.niannian.ui.theme.Primary
import com.evdenex.niannian.ui.theme.Text1
import com.evdenex.niannian.ui.theme.Text2
import com.evdenex.niannian.ui.theme.Text3
import com.evdenex.niannian.ui.theme.bg
import com.evdenex.niannian.ui.theme.cardBg2
import com.evdenex.niannian.ui.theme.line
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primaryPressed
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text2
import com.evdenex.niannian.ui.theme.text3
import com.evdenex.niannian.util.Dates
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 提前提醒选项：分钟 → 文案。 */
private val OFFSETS = listOf(
    0 to "准点", 5 to "提前 5 分钟", 30 to "提前 30 分钟",
    60 to "提前 1 小时", 1440 to "提前 1 天",
)

// 新建（eventId = 0）或编辑一个事件：标题、分类、日期时间、重复、有效期、提醒、日历同步，新建时可带首条备注
@Composable
fun EventEditScreen(eventId: Long, onBack: () -> Unit) {
    val ctx = LocalContext.current
    // Repo.get runs once per entry into composition, and this remembered instance is the one later
    // passed to the save button.
    val repo = remember { Repo.get(ctx) }
    val scope = rememberCoroutineScope()
    // today is fixed when the screen first composes, so the one-month default of customUntil does
    // not move if the screen stays open past midnight.
    val today = remember { Dates.today() }
    // 默认一小时后的整点; 日期与时间取自同一时刻, 23 点后就落到明天
    val start = remember { LocalDateTime.now(Dates.zone).plusHours(1).truncatedTo(ChronoUnit.HOURS) }
    // Stays null for a new event; for an edit it holds the loaded event, whose calendarId and
    // createdAt are copied into the saved Event instead of -1 and the current time.
    val existing = remember { mutableStateOf<Event?>(null) }
    val title = remember { mutableStateOf("") }
    // 0 means no category chosen yet; the LaunchedEffect on cats replaces it with the first
    // category when creating.
    val categoryId = remember { mutableStateOf(0L) }
    val date = remember { mutableStateOf(start.toLocalDate()) }
    val time = remember { mutableStateOf(start.toLocalTime()) }
    // Repeat kind is none, daily, weekly, monthly or yearly; any other value reaches the else
    // branch of the rule builder below and becomes none.
    val repeatKind = remember { mutableStateOf("none") }
    // Weekday numbers follow java.time DayOfWeek values, Monday 1 to Sunday 7, seeded from the
    // default start so a first switch to weekly begins on that weekday.
    val weekdays = remember { mutableStateOf(setOf(start.dayOfWeek.value)) }
    val monthDay = remember { mutableStateOf(start.dayOfMonth) }
    val yearMonth = remember { mutableStateOf(start.monthValue) }
    // Until code is forever, m1, m3, m6, y1 or custom; forever and any unknown code give no end
    // date in the untilDate mapping below.
    val until = remember { mutableStateOf("forever") }
    val customUntil = remember { mutableStateOf(today.plusMonths(1)) }
    // Starts from the repository's default offset and is overwritten with the event's own offset
    // when editing.
    val offset = remember { mutableStateOf(repo.defaultRemindOffset) }
    // Switch value for calendar sync, seeded from the repository setting; it is written to Repo
    // only for the duration of a save.
    val syncCal = remember { mutableStateOf(repo.syncCalendar) }
    // noteText and tags go to saveEvent as the first note and its tags; they are only editable
    // when creating, because the tag card is shown only then.
    val noteText = remember { mutableStateOf("") }
    val tags = remember { mutableStateOf(emptyList<String>()) }
    val tagInput = remember { mutableStateOf("") }
    // Each show flag drives one dialog at the bottom of the screen; a form row sets it to true and
    // the dialog's callbacks set it back to false.
    val showDate = remember { mutableStateOf(false) }
    val showTime = remember { mutableStateOf(false) }
    val showRepeat = remember { mutableStateOf(false) }
    val showUntil = remember { mutableStateOf(false) }
    val showCustomUntil = remember { mutableStateOf(false) }
    val showOffset = remember { mutableStateOf(false) }
    // Both lists load under their own keys through loadAsync and count as empty while the result
    // is still null.
    val cats = loadAsync("edit-cats") { repo.categories() } ?: emptyList()
    // Only tag names are kept; they feed the suggestion chips of the new-event tag card.
    val knownTags = loadAsync("edit-tags") { repo.tags().map { it.name } } ?: emptyList()

    // 编辑：读出原事件，把规则拆回重复类型、星期 / 日 / 月与截止日
    LaunchedEffect(eventId) {
        // A non-positive id, or an id Repo does not return an event for, leaves every default in
        // place and ends the effect.
        val event = (if (eventId > 0) repo.event(eventId) else null) ?: return@LaunchedEffect
        existing.value = event
        title.value = event.title
        categoryId.value = event.categoryId
        // Date and time are split from the stored startAt so each picker edits its own half; the
        // save button joins them again with Dates.at.
        date.value = Dates.date(event.startAt)
        time.value = Dates.time(event.startAt)
        offset.value = event.remindOffsetMin
        // Example: a base rule of weekly:1,3 splits into weekly and 1,3, giving weekdays {1, 3};
        // monthly:15 sets day 15; yearly:3-15 keeps only month 3, since on save the day comes from
        // the date.
        val spec = Dates.baseRule(event.repeatRule).split(":")
        // Rules without an argument, such as daily or none, get an empty arg, which none of the
        // branches below act on.
        val arg = spec.getOrNull(1) ?: ""
        // An unknown kind is stored as is, but the base builder below still turns it into none.
        repeatKind.value = spec[0]
        when (spec[0]) {
            "weekly" -> weekdays.value = arg.split(",").mapNotNull { it.toIntOrNull() }.toSet()
            "monthly" -> arg.toIntOrNull()?.let { monthDay.value = it }
            "yearly" -> arg.substringBefore("-").toIntOrNull()?.let { yearMonth.value = it }
        }
        // Any end date found in the rule reopens as custom with that date; the fixed-period codes
        // m1 to y1 are not restored.
        Dates.untilDate(event.repeatRule)?.let { until.value = "custom"; customUntil.value = it }
    }
    // 新建时默认第一个分类
    LaunchedEffect(cats) {
        // Runs whenever cats changes, but only acts for a new event whose category id is still 0,
        // so a chip the user already tapped is kept.
        if (eventId == 0L && categoryId.value == 0L) cats.firstOrNull()?.let { categoryId.value = it.id }
    }

    // Rebuilt on every recomposition from the current fields. Example: weekly with weekdays {5, 1}
    // gives weekly:1,5 because the set is sorted; yearly with month 3 and a date on the 15th gives
    // yearly:3-15.
    val base = when (repeatKind.value) {
        "daily" -> "daily"
        "weekly" -> "weekly:" + weekdays.value.sorted().joinToString(",")
        "monthly" -> "monthly:${monthDay.value}"
        "yearly" -> "yearly:${yearMonth.value}-${date.value.dayOfMonth}"
        else -> "none"
    }
    // Fixed periods count from the event date, not from today, and java.time clamps month ends: a
    // date of 31 January with m1 gives the last day of February.
    val untilDate = when (until.value) {
        "m1" -> date.value.plusMonths(1)
        "m3" -> date.value.plusMonths(3)
        "m6" -> date.value.plusMonths(6)
        "y1" -> date.value.plusYears(1)
        "custom" -> customUntil.value
        else -> null
    }
    // Dates.withUntil joins base with the optional end date; the repeat row, the until label and
    // the saved Event all use this one string.
    val rule = Dates.withUntil(base, untilDate)
    // When Dates.untilLabel finds nothing to show, the until row reads 不限.
    val untilText = Dates.untilLabel(rule) ?: "不限"

    // Items run header, title card, summary rows, the tag card for new events, then the save
    // button; the bottom padding leaves 40dp under the button.
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 40.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Row(
                Modifier.fillMaxWidth().padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back link calls onBack directly and saves nothing.
                Text(
                    "返回", color = primary, fontSize = 14.sp,
                    modifier = Modifier.pressableTint(RoundedCornerShape(8.dp), primary) { onBack() }.padding(horizontal = 10.dp, vertical = 5.dp)
                )
                // The header depends only on eventId, so edit mode shows even before the event has
                // loaded.
                Text(
                    if (eventId > 0) "编辑提醒" else "新建提醒", color = text1, fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 6.dp)
                )
            }
        }
        // The title field and the category chips share one card.
        item {
            AppCard(contentPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp)) {
                // Single-line title field; while its text is blank or whitespace only, the save
                // button stays disabled.
                TextField(
                    title.value,
                    { title.value = it },
                    Modifier.fillMaxWidth(),
                    placeholder = { EventEditTitlePlaceholder() },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                    textStyle = TextStyle(color = text1, fontSize = 18.sp),
                    singleLine = true,
                )
                // 分类：一排可横滑的名字，选中的填主色
                Row(
                    Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                ) {
                    // One chip per loaded category; with no categories yet the row is empty.
                    cats.forEach { category ->
                        val on = category.id == categoryId.value
                        // The selected chip fills with the category's own color and white text,
                        // pressing it darkens to 80% alpha; other chips use the page background
                        // and line as the pressed color, and a tap sets categoryId.
                        Box(
                            Modifier.pressable(RoundedCornerShape(9.dp), if (on) Color(category.color) else bg, if (on) Color(category.color).copy(alpha = 0.8f) else line) { categoryId.value = category.id }
                                .padding(horizontal = 11.dp, vertical = 7.dp),
                        ) { Text(category.name, color = if (on) Color.White else text2, fontSize = 12.5.sp) }
                    }
                }
            }
        }
        item {
            // The summary rows get the rule and its label as plain values and the state objects
            // themselves, so their taps open dialogs by writing straight into this screen's flags.
            with(
                EventEditItemContent(
                    rule, untilText, date, showDate, showRepeat, repeatKind, showUntil,
                    time, showTime, offset, showOffset, syncCal,
                ),
            ) { invoke() }
        }
        // Only a new event gets the note and tag card, so an edit always passes an empty note and
        // an empty tag list to saveEvent.
        if (eventId == 0L) item { EventEditTagsItem(knownTags, noteText, tags, tagInput) }
        item {
            // Receives the loaded event, or null for a new one, so the saved Event can keep its
            // calendar id and creation time.
            EventEditSaveItem(
                title, eventId, rule, scope, date, time, categoryId, offset, repo, cats,
                onBack, syncCal, noteText, tags, existing.value,
            )
        }
    }

    // The date dialog reports only on confirm; dismissing just clears the flag and keeps the old
    // date.
    if (showDate.value) DatePickerSheet(date.value, { showDate.value = false }) {
        date.value = it; showDate.value = false
        // 还没设重复时, 星期 / 日 / 月跟着所选日期
        if (repeatKind.value == "none") { weekdays.value = setOf(it.dayOfWeek.value); monthDay.value = it.dayOfMonth; yearMonth.value = it.monthValue }
    }
    // Time is replaced only when the time dialog confirms.
    if (showTime.value) TimePickerSheet(time.value, { showTime.value = false }) { time.value = it; showTime.value = false }
    if (showRepeat.value) {
        // The repeat sheet starts from the current values and returns all four on confirm;
        // choosing none keeps the weekdays, day and month as they were, and the rule builder
        // ignores them.
        RepeatSheet(repeatKind.value, weekdays.value, monthDay.value, yearMonth.value, date.value, { showRepeat.value = false }) { pickedKind, pickedWeekdays, pickedMonthDay, pickedYearMonth ->
            repeatKind.value = pickedKind; weekdays.value = pickedWeekdays; monthDay.value = pickedMonthDay; yearMonth.value = pickedYearMonth
            showRepeat.value = false
        }
    }
    if (showUntil.value) {
        // Picking a fixed period or forever closes the sheet at once; the custom option closes it
        // and opens a second date dialog instead.
        UntilSheet(until.value, { showUntil.value = false }, { until.value = it; showUntil.value = false }) {
            showUntil.value = false; showCustomUntil.value = true
        }
    }
    if (showCustomUntil.value) {
        // until becomes custom only when this date is confirmed; cancelling leaves the earlier
        // until choice in place.
        DatePickerSheet(customUntil.value, { showCustomUntil.value = false }) {
            customUntil.value = it; until.value = "custom"; showCustomUntil.value = false
        }
    }
    // Picking an offset in its sheet stores it and closes the sheet in one step.
    if (showOffset.value) OffsetSheet(offset.value, { showOffset.value = false }) { offset.value = it; showOffset.value = false }
}

// 新建事件的首条备注与标签：备注输入、已加标签（点掉）、新标签输入、已有标签速选
@Composable
private fun EventEditTagsContent(
    knownTags: List<String>,
    noteText: MutableState<String>,
    tags: MutableState<List<String>>,
    tagInput: MutableState<String>,
) {
    // Shared colors for both text fields: a filled card background with the underline hidden.
    val fieldColors = TextFieldDefaults.colors(
        focusedContainerColor = cardBg2,
        unfocusedContainerColor = cardBg2,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    )
    // The setter object is remembered, so the field keeps one callback instance across
    // recompositions.
    TextField(
        noteText.value, remember { NoteTextSetter(noteText) }, Modifier.fillMaxWidth(),
        placeholder = { HintText() }, colors = fieldColors,
        textStyle = TextStyle(color = text1, fontSize = 13.5.sp),
    )
    // The row of added tags appears only once at least one tag exists.
    if (tags.value.isNotEmpty()) {
        Spacer(Modifier.height(10.dp))
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each added tag is shown with a trailing × and its click goes to a TagRemover built
            // for that tag.
            tags.value.forEach { tag ->
                Box(Modifier.pressable(RoundedCornerShape(8.dp), primary.copy(alpha = 0.14f), primary.copy(alpha = 0.3f), onClick = TagRemover(tag, tags)).padding(horizontal = 8.dp, vertical = 4.dp)) {
                    Text("$tag ×", color = primary, fontSize = 11.sp)
                }
            }
        }
    }
    Spacer(Modifier.height(10.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1 lets the tag input take the width left over after the add button.
        TextField(
            tagInput.value, remember { TagInputSetter(tagInput) }, Modifier.weight(1f),
            placeholder = { EventEditTagInputPlaceholder() }, colors = fieldColors,
            textStyle = TextStyle(color = text1, fontSize = 13.sp), singleLine = true,
        )
        Spacer(Modifier.width(8.dp))
        // The add button's TagAdder is remembered once and works on the tagInput and tags state
        // objects.
        Box(Modifier.pressable(RoundedCornerShape(10.dp), primary, primaryPressed, onClick = remember { TagAdder(tagInput, tags) }).padding(horizontal = 12.dp, vertical = 8.dp)) {
            Text("添加", color = Color.White, fontSize = 12.5.sp)
        }
    }
    // Suggestions are the known tags not yet added, so a tag leaves this row once it is in tags.
    val suggestions = knownTags.filter { it !in tags.value }
    if (suggestions.isNotEmpty()) {
        Spacer(Modifier.height(10.dp))
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // At most 12 suggestions are shown, in the order knownTags gives them, and the row
            // scrolls sideways.
            suggestions.take(12).forEach { tag ->
                Box(Modifier.pressable(RoundedCornerShape(9.dp), cardBg2, line, onClick = TagSuggestionAdder(tag, tags)).padding(horizontal = 9.dp, vertical = 5.dp)) {
                    Text(tag, color = text2, fontSize = 11.5.sp)
                }
            }
        }
    }
}

/** 表单行的点击：把对应弹窗的开关置为 true。 */
internal open class ShowFlagAction(private val show: MutableState<Boolean>) : () -> Unit {
    /**
     * Only sets the flag; the screen shows the matching dialog on its next recomposition.
     */
    override fun invoke() { show.value = true }
}
/**
 * The subclasses add no behavior to ShowFlagAction; each wraps the flag of one form row.
 */
internal class ShowDateAction(show: MutableState<Boolean>) : ShowFlagAction(show)
internal class ShowRepeatAction(show: MutableState<Boolean>) : ShowFlagAction(show)
internal class ShowUntilAction(show: MutableState<Boolean>) : ShowFlagAction(show)
internal class ShowTimeAction(show: MutableState<Boolean>) : ShowFlagAction(show)
internal class ShowOffsetAction(show: MutableState<Boolean>) : ShowFlagAction(show)

/**
 * Used as a Switch's onCheckedChange; stores the new checked value in the sync state.
 */
internal class SyncCalToggle(private val syncCal: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) { syncCal.value = on }
}

// 选择器动作类读写所给状态
internal fun timePickerHour(hour: MutableState<Int>): Int = hour.value
internal fun setTimePickerHour(hour: MutableState<Int>, value: Int) { hour.value = value }
internal fun timePickerMinute(minute: MutableState<Int>): Int = minute.value
internal fun setTimePickerMinute(minute: MutableState<Int>, value: Int) { minute.value = value }
internal fun wheelPickerCentered(centered: MutableState<Int>): Int = centered.value
internal fun setWheelPickerCentered(centered: MutableState<Int>, value: Int) { centered.value = value }
internal fun setRepeatSheetMonthDay(monthDay: MutableState<Int>, value: Int) { monthDay.value = value }
internal fun setRepeatSheetYearMonth(yearMonth: MutableState<Int>, value: Int) { yearMonth.value = value }
internal fun repeatSheetWeekdays(weekdays: MutableState<Set<Int>>): Set<Int> = weekdays.value
internal fun setRepeatSheetWeekdays(weekdays: MutableState<Set<Int>>, value: Set<Int>) { weekdays.value = value }

// A selectable number chip: a padded, pressable box holding a two-digit label.
@Composable
private fun NumChip(number: Int, selected: Boolean, onClick: () -> Unit) {
    // Numbers print with two digits, so 5 shows as 05; the selected chip gets the primary fill
    // with bold white text.
    val shape = RoundedCornerShape(9.dp)
    Box(
        modifier = Modifier
            .pressable(shape, if (selected) primary else bg,
                pressed = if (selected) primaryPressed else line, onClick = onClick)
            .padding(horizontal = 11.dp, vertical = 8.dp)
    ) { Text("%02d".format(number), fontSize = 12.5.sp,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        color = if (selected) Color.White else text2) }
}

@Composable
private fun Divider() {
    // A 1dp full-width line in the line color, placed between form rows.
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(line)
    )
}

/** Tappable form row: icon, label, current value and a trailing chevron. */
@Composable
private fun FormRow(
    icon: String,
    label: String,
    value: String,
    onClick: () -> Unit,
) {
    // The whole row is one press target, so a tap on the icon, label or value runs onClick.
    Row(
        Modifier
            .fillMaxWidth()
            .pressableTint(RoundedCornerShape(12.dp), primary, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative and has no content description.
        Icon(
            iconOf(icon), null, Modifier.size(19.dp),
            tint = text3
        )
        Spacer(Modifier.width(9.dp))
        // The label takes the leftover width, pushing the value and chevron to the right edge.
        Text(label, color = text1, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(value, color = text2, fontSize = 13.5.sp)
        Spacer(Modifier.width(6.dp))
        Text("›", color = text3, fontSize = 17.sp)
    }
}

/**
 * Holds the summary rows' inputs: the rule and until label as values fixed when the object is
 * built, and the screen's state objects that the rows read and whose show flags they set.
 */
internal class EventEditAppCardContent(
    private val rule: String,
    private val untilText: String,
    private val dateState: MutableState<LocalDate>,
    private val showDateState: MutableState<Boolean>,
    private val showRepeatState: MutableState<Boolean>,
    private val repeatKindState: MutableState<String>,
    private val showUntilState: MutableState<Boolean>,
    private val timeState: MutableState<LocalTime>,
    private val showTimeState: MutableState<Boolean>,
    private val offsetState: MutableState<Int>,
    private val showOffsetState: MutableState<Boolean>,
    private val syncCalState: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // The date is read once so the whole label uses one value.
        val d = dateState.value
        // Example: 15 March shows as 3月15日 followed by the text from Dates.weekdayCn. The click
        // actions are remembered without keys, so they keep the state objects from the first
        // composition, which the screen passes unchanged each time.
        FormRow("calendar", "日期", "${d.monthValue}月${d.dayOfMonth}日 ${Dates.weekdayCn(d)}", remember { ShowDateAction(showDateState) })
        Divider()
        // The repeat row's value text comes from the full rule, end date included, through
        // Dates.repeatLabel.
        FormRow("repeat", "重复", Dates.repeatLabel(rule), remember { ShowRepeatAction(showRepeatState) })
        // The end-date row appears only when the repeat kind is not none.
        if (repeatKindState.value != "none") {
            Divider()
            FormRow("hourglass", "有效期", untilText, remember { ShowUntilAction(showUntilState) })
        }
        Divider()
        FormRow("time", "时间", Dates.fmtTime(timeState.value), remember { ShowTimeAction(showTimeState) })
        Divider()
        // Offsets listed in OFFSETS show their label; any other stored value falls back to a
        // minutes text, so 90 shows as 提前 90 分钟.
        FormRow(
            "bell", "提前提醒",
            OFFSETS.firstOrNull { it.first == offsetState.value }?.second ?: "提前 ${offsetState.value} 分钟",
            remember { ShowOffsetAction(showOffsetState) },
        )
        Divider()
        // The sync line is not a FormRow: the row has no press handler, and only the Switch itself
        // changes the value.
        Row(Modifier.fillMaxWidth().padding(vertical = 13.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(iconOf("calendar"), contentDescription = null, modifier = Modifier.size(19.dp), tint = text3)
            Spacer(Modifier.width(9.dp))
            Text("同步到系统日历", color = text1, fontSize = 14.sp, modifier = Modifier.weight(1f))
            Switch(checked = syncCalState.value, onCheckedChange = remember { SyncCalToggle(syncCalState) }, colors = SwitchDefaults.colors(checkedTrackColor = primary))
        }
    }
}

@Composable
private fun LazyItemScope.EventEditTagsItem(
    knownTags: List<String>,
    noteText: MutableState<String>,
    tags: MutableState<List<String>>,
    tagInput: MutableState<String>,
) {
    // Wraps the note and tag inputs in a card with 16dp padding on every side.
    AppCard(contentPadding = PaddingValues(16.dp)) {
        EventEditTagsContent(knownTags, noteText, tags, tagInput)
    }
}

@Composable
private fun LazyItemScope.EventEditSaveItem(
    title: MutableState<String>,
    eventId: Long,
    rule: String,
    scope: CoroutineScope,
    date: MutableState<LocalDate>,
    time: MutableState<LocalTime>,
    categoryId: MutableState<Long>,
    offset: MutableState<Int>,
    repo: Repo,
    cats: List<Category>,
    onDone: () -> Unit,
    syncCal: MutableState<Boolean>,
    noteText: MutableState<String>,
    tags: MutableState<List<String>>,
    existing: Event?,
) {
    // A 50dp full-width button that is disabled and drawn in text3 while the title is blank.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(top = 6.dp)
            .height(50.dp)
            .pressable(
                RoundedCornerShape(14.dp),
                if (title.value.isBlank()) text3 else primary,
                primaryPressed,
                enabled = title.value.isNotBlank(),
            ) {
                // The Event is built at tap time from the state values of that moment; the title
                // is trimmed and a non-positive eventId becomes id 0.
                val ev = Event(
                    id = eventId.takeIf { it > 0 } ?: 0,
                    title = title.value.trim(),
                    categoryId = categoryId.value,
                    startAt = Dates.at(date.value, time.value),
                    repeatRule = rule,
                    remindOffsetMin = offset.value,
                    // An existing event keeps its calendar entry and creation time.
                    calendarId = existing?.calendarId ?: -1,
                    createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                )
                // The save runs in the screen's coroutine scope, and onDone is called only after
                // saveEvent, the flag restore and touch.
                scope.launch {
                    // Use the screen's calendar-sync choice for this save only, then restore it
                    val orig = repo.syncCalendar
                    repo.syncCalendar = syncCal.value
                    // The category name comes from the loaded list; when the id is not found
                    // there, an empty name is passed.
                    val catName = cats.firstOrNull { it.id == categoryId.value }?.name ?: ""
                    repo.saveEvent(
                        ev,
                        noteText.value,
                        tags.value,
                        catName,
                    )
                    // Puts back the sync value read before the save, then calls touch and finally
                    // onDone, which here is the screen's onBack.
                    repo.syncCalendar = orig; repo.touch(); onDone()
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The label follows the switch, telling whether this save will also sync to the calendar.
        Text(
            if (syncCal.value) "保存并同步日历" else "保存",
            color = Color.White,
            fontSize = 15.5.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * 日期选择弹窗：按月翻页的日历，点选某天后由 onPick 返回。
 */
@Composable
private fun DatePickerSheet(date: LocalDate, onDismiss: () -> Unit, onPick: (LocalDate) -> Unit) {
    // Read on each recomposition, so the today mark and the 回到今天 target follow the clock.
    val today = Dates.today()
    // viewMonth and picked start from the date passed in and live only while the dialog is shown;
    // the caller sees picked only through onPick on confirm.
    val viewMonth = remember { mutableStateOf(YearMonth.from(date)) }
    val picked = remember { mutableStateOf(date) }

    // Tapping outside and 取消 both call onDismiss, dropping the picked day.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onPick(picked.value) }) { Text("选好了") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("选择日期") },
        text = {
            Column {
                // 月份标题 + 翻页
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // Paging only moves the visible month; picked stays where it was, even when it
                    // lies in another month.
                    Box(
                        Modifier.size(34.dp).pressableTint(RoundedCornerShape(50), primary) { viewMonth.value = viewMonth.value.minusMonths(1) },
                        contentAlignment = Alignment.Center,
                    ) { Text("‹", color = text2, fontSize = 22.sp) }
                    Text(
                        "${viewMonth.value.year}年${viewMonth.value.monthValue}月",
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Center,
                        color = text1,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 15.sp,
                    )
                    Box(
                        Modifier.size(34.dp).pressableTint(RoundedCornerShape(50), primary) { viewMonth.value = viewMonth.value.plusMonths(1) },
                        contentAlignment = Alignment.Center,
                    ) { Text("›", color = text2, fontSize = 22.sp) }
                }
                Spacer(Modifier.height(10.dp))
                Row(Modifier.fillMaxWidth()) {
                    // Headers run Sunday first, matching the firstDow offset used for the grid.
                    listOf("日", "一", "二", "三", "四", "五", "六").forEach {
                        Text(it, Modifier.weight(1f), textAlign = TextAlign.Center, color = text3, fontSize = 11.5.sp)
                    }
                }
                Spacer(Modifier.height(2.dp))
                // 日历格子（周日起始）
                val firstDow = viewMonth.value.atDay(1).dayOfWeek.value % 7 // 周日=0
                val daysInMonth = viewMonth.value.lengthOfMonth()
                // A month starting Wednesday with 31 days needs 3 + 31 = 34 cells.
                val totalCells = firstDow + daysInMonth
                // Ceiling division by 7: 34 cells give (34 + 6) / 7 = 5 rows.
                val rows = (totalCells + 6) / 7
                Column {
                    for (r in 0 until rows) {
                        Row(Modifier.fillMaxWidth()) {
                            for (c in 0 until 7) {
                                // Maps grid position to day of month: with firstDow 3, row 0
                                // column 3 gives 0 × 7 + 3 − 3 + 1 = 1.
                                val cell = r * 7 + c - firstDow + 1
                                // Positions before day 1 or after the last day become blank
                                // spacers of the same size, which keeps the columns aligned.
                                if (cell in 1..daysInMonth) {
                                    val day = viewMonth.value.atDay(cell)
                                    val isPicked = day == picked.value
                                    val isToday = day == today
                                    Box(
                                        Modifier.weight(1f).height(42.dp),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        // Only the picked day gets a filled circle; today is
                                        // marked by text color and weight alone.
                                        val circleBg = when {
                                            isPicked -> primary
                                            else -> Color.Transparent
                                        }
                                        val circlePressed = when {
                                            isPicked -> primaryPressed
                                            else -> primary.copy(alpha = 0.14f)
                                        }
                                        // Tapping a day only moves picked; nothing reaches the
                                        // caller until 选好了.
                                        Box(
                                            Modifier.size(34.dp)
                                                .pressable(RoundedCornerShape(50), circleBg, circlePressed) { picked.value = day },
                                            contentAlignment = Alignment.Center,
                                        ) {
                                            // Picked wins over today, so a picked today shows
                                            // white on the primary circle.
                                            Text(
                                                "$cell",
                                                color = when {
                                                    isPicked -> Color.White
                                                    isToday -> primary
                                                    else -> text1
                                                },
                                                fontSize = 13.5.sp,
                                                fontWeight = if (isPicked || isToday) FontWeight.SemiBold else FontWeight.Normal,
                                            )
                                        }
                                    }
                                } else {
                                    Spacer(Modifier.weight(1f).height(42.dp))
                                }
                            }
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // Jumps the view to this month and picks today in one tap; 选好了 is still needed
                    // to report it.
                    Box(
                        Modifier
                            .pressable(
                                RoundedCornerShape(9.dp),
                                primary.copy(alpha = 0.12f),
                                primary.copy(alpha = 0.24f),
                            ) { viewMonth.value = YearMonth.from(today); picked.value = today }
                            .padding(horizontal = 12.dp, vertical = 7.dp),
                    ) { Text("回到今天", color = primary, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold) }
                    Spacer(Modifier.weight(1f))
                    // The footer shows 今天 for today, otherwise month, day and weekday of the
                    // picked date.
                    Text(
                        if (picked.value == today) "今天" else "${picked.value.monthValue}月${picked.value.dayOfMonth}日 ${Dates.weekdayCn(picked.value)}",
                        color = text2,
                        fontSize = 12.5.sp,
                    )
                }
            }
        },
    )
}

/** 自定义滚轮时间选择弹窗 */
@Composable
private fun TimePickerSheet(time: LocalTime, onDismiss: () -> Unit, onPick: (LocalTime) -> Unit) {
    // 弹窗内部滚轮用的选中值；确认时再统一回传 LocalTime。
    var hour by remember { mutableStateOf(time.hour) }
    // remember has no key on time, so a new time passed in while the sheet stays open does not
    // reset hour or minute.
    var minute by remember { mutableStateOf(time.minute) }
    // LocalTime.now uses the system default zone and is read again on each recomposition, so the
    // 现在 preset reflects the latest recomposition, not the moment the dialog opened.
    val now = LocalTime.now()

    // Tapping outside and "取消" both call onDismiss, so hour and minute are dropped; only "完成"
    // reports them.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onPick(LocalTime.of(hour, minute)) }) { Text("完成") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("选择时间") },
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // 预览当前选中的时间；下方“时”“分”标签对齐两个滚轮，中间留出冒号的宽度。
                Text(
                    "%02d:%02d".format(hour, minute),
                    color = primary, fontSize = 30.sp, fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("时", modifier = Modifier.weight(1f), color = text3, fontSize = 11.5.sp, textAlign = TextAlign.Center)
                    // This 38dp gap matches the colon box between the wheels, so 时 and 分 sit over
                    // their wheels.
                    Spacer(Modifier.width(38.dp))
                    Text("分", modifier = Modifier.weight(1f), color = text3, fontSize = 11.5.sp, textAlign = TextAlign.Center)
                }
                Spacer(Modifier.height(4.dp))
                // The highlight band is drawn first and the wheels on top; both the band and a
                // wheel row are 42dp tall, so each wheel's centered row sits on the band.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    // 高亮的当前选中带
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(42.dp)
                            .background(primary.copy(alpha = 0.10f), RoundedCornerShape(14.dp)),
                    )
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // Confirming calls LocalTime.of, which throws for an hour outside 0–23 or
                        // a minute outside 0–59, so hour and minute must stay in those ranges.
                        WheelPicker(24, hour, Modifier.weight(1f), onSelected = { hour = it })
                        // The colon box is 38dp wide, the same as the gap between the labels
                        // above.
                        Box(modifier = Modifier.width(38.dp), contentAlignment = Alignment.Center) {
                            Text(":", color = text3, fontSize = 20.sp)
                        }
                        // Minute wheel with 60 entries, 00 to 59.
                        WheelPicker(60, minute, Modifier.weight(1f), onSelected = { minute = it })
                    }
                }
                Spacer(Modifier.height(10.dp))
                // 常用时刻速选，单行横向滚动。
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Picking "现在" keeps only hour and minute; confirming builds LocalTime.of(hour,
                    // minute), so seconds become zero.
                    listOf("现在" to now, "08:00" to LocalTime.of(8, 0), "12:00" to LocalTime.of(12, 0), "18:00" to LocalTime.of(18, 0), "21:00" to LocalTime.of(21, 0)).forEach { (label, preset) ->
                        val on = hour == preset.hour && minute == preset.minute
                        // A preset chip is active when its hour and minute match the selection, so
                        // 08:00 also lights up when the wheels are turned to 8:00 by hand. Tapping
                        // sets both values, and each WheelPicker then scrolls through its effect
                        // on selected.
                        Box(
                            modifier = Modifier
                                .pressable(
                                    RoundedCornerShape(9.dp),
                                    if (on) primary.copy(alpha = 0.14f) else bg,
                                    if (on) primary.copy(alpha = 0.26f) else line,
                                ) { hour = preset.hour; minute = preset.minute }
                                .padding(horizontal = 11.dp, vertical = 7.dp),
                        ) {
                            Text(
                                label,
                                color = if (on) primary else text2,
                                fontSize = 12.sp,
                                fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal,
                            )
                        }
                    }
                }
            }
        },
    )
}

/**
 * 单个滚轮选择器（数字滚轮效果：居中对齐 + 渐变透明度 + 默认可见 5 行）。
 *
 * 用 LaunchedEffect + snapshotFlow 在滚动停止时把中间值回传；调用方传入 selected
 * 变化时自动把滚轮 scrollToItem 回去（同步状态）。
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun WheelPicker(
    count: Int,
    selected: Int,
    modifier: Modifier = Modifier,
    itemHeight: Dp = 42.dp,
    visible: Int = 5,
    onSelected: (Int) -> Unit
) {
    // Clamps selected into the wheel's range; for count 24, 30 becomes 23 and -1 becomes 0.
    val sel = selected.coerceIn(0, count - 1)
    // The list state starts at sel only on first composition; later changes of selected reach the
    // list through the LaunchedEffect on sel.
    val listState = rememberLazyListState(sel)
    // centered is the index treated as the middle row; it sets the fade and size of every row and
    // lets the effects tell an outside change from the wheel's own report.
    var centered by remember { mutableStateOf(sel) }

    // rememberSnapFlingBehavior 让每次滑动自动吸附到 item 边界
    val flingBehavior = rememberSnapFlingBehavior(lazyListState = listState)

    // 滚动停止后把居中那一项回传
    LaunchedEffect(listState) {
        // snapshotFlow emits the current value first, so on start the idle state reports the
        // initial index once through onSelected; after that it emits on each change of
        // isScrollInProgress.
        snapshotFlow { listState.isScrollInProgress }
            .collect { scrolling ->
                if (!scrolling) {
                    // With two rows of top padding, the first visible item sits in the middle band
                    // once snapping settles on an item boundary, so its index is the selected
                    // value.
                    val idx = listState.firstVisibleItemIndex
                    centered = idx
                    onSelected(idx)
                }
            }
    }

    // 外部把 selected 改了 → scrollToItem
    LaunchedEffect(sel) {
        // Scrolls only when the outside value differs from what the wheel already shows, so a
        // value the wheel just reported causes no jump.
        if (sel != centered) {
            listState.scrollToItem(sel)
            centered = sel
        }
    }

    // Height is visible rows times item height: 5 × 42dp = 210dp by default.
    Box(
        modifier = modifier.height(itemHeight * visible),
        contentAlignment = Alignment.Center
    ) {
        // visible / 2 is integer division: with 5 rows the padding is 2 × 42dp = 84dp above and
        // below, which lets index 0 and the last index reach the middle.
        LazyColumn(
            state = listState,
            // 上下 padding = 可见框一半，使居中时第一项/末项也能被选中
            contentPadding = PaddingValues(
                vertical = itemHeight * (visible / 2),
                horizontal = 0.dp
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
            flingBehavior = flingBehavior,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Items are the numbers 0 to count − 1, and each item's label is its own index.
            itemsIndexed((0 until count).toList()) { i, _ ->
                val dist = (i - centered).let { if (it < 0) -it else it }
                // Opacity falls with distance from centered: 1 for the middle row, 0.55 next to
                // it, 0.30 two away and 0.16 beyond.
                val alpha = when (dist) {
                    0 -> 1f
                    1 -> 0.55f
                    2 -> 0.30f
                    else -> 0.16f
                }
                Box(
                    modifier = Modifier
                        .height(itemHeight)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // Font size is 24 − 6 × distance with a floor of 15: 24sp in the middle, 18sp
                    // one row away, 15sp further out; each row also moves up half a dp per row of
                    // distance.
                    Crossfade(
                        targetState = i,
                        label = "wheelItem$i",
                        modifier = Modifier.offset(y = (dist * (-1)).dp * 0.5f)   // 微位移
                    ) { v ->
                        Text(
                            text = v.toString().padStart(2, '0'),
                            color = text1.copy(alpha = alpha),
                            fontSize = (24 - dist * 6).coerceAtLeast(15).sp,
                            fontWeight = if (dist == 0) FontWeight.Bold else FontWeight.Normal,
                            style = if (dist == 0) TextStyle(
                                platformStyle = PlatformTextStyle(includeFontPadding = false)
                            ) else LocalTextStyle.current
                        )
                    }
                }
            }
        }
    }
}

// 重复设置弹窗：选择重复类型，以及对应的星期、每月日期或每年月份
@Composable
private fun RepeatSheet(
    kind: String,
    weekdays: Set<Int>,
    monthDay: Int,
    yearMonth: Int,
    date: LocalDate,
    onDismiss: () -> Unit,
    onPick: (String, Set<Int>, Int, Int) -> Unit
) {
    // The picked values are local copies; the caller's state changes only when 完成 calls onPick
    // with all four.
    var pickedKind by remember { mutableStateOf(kind) }
    var pickedWeekdays by remember { mutableStateOf(weekdays) }
    var pickedMonthDay by remember { mutableStateOf(monthDay) }
    var pickedYearMonth by remember { mutableStateOf(yearMonth) }
    // Labels run Monday first and are indexed by weekday number minus one, matching DayOfWeek
    // values 1 to 7.
    val weekNames = listOf("一", "二", "三", "四", "五", "六", "日")
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onPick(pickedKind, pickedWeekdays, pickedMonthDay, pickedYearMonth) }) { Text("完成", color = primary, fontWeight = FontWeight.Bold) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消", color = text3) } },
        title = { Text("重复设置", fontWeight = FontWeight.ExtraBold) },
        text = {
            Column {
                // These five keys are the ones the screen's rule builder maps; the active kind is
                // tinted and ticked.
                listOf("none" to "仅一次", "daily" to "每天", "weekly" to "每周", "monthly" to "每月", "yearly" to "每年").forEach { (key, label) ->
                    val active = pickedKind == key
                    Row(
                        Modifier.fillMaxWidth().pressable(shape = RoundedCornerShape(10.dp), bg = if (active) primary.copy(alpha = 0.12f) else Color.Transparent, pressed = primary.copy(alpha = 0.22f)) { pickedKind = key }
                            .padding(horizontal = 12.dp, vertical = 11.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(label, Modifier.weight(1f), color = if (active) primary else text1, fontSize = 14.sp, fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal)
                        if (active) Icon(iconOf("done"), null, Modifier.size(18.dp), tint = primary)
                    }
                }
                // Weekday chips toggle membership: tapping a selected day removes it, so removing
                // every day leaves an empty set and the rule reads weekly: with no days.
                if (pickedKind == "weekly") {
                    Spacer(Modifier.height(10.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                        for (d in 1..7) {
                            val on = d in pickedWeekdays
                            Box(
                                Modifier.size(36.dp).pressable(shape = RoundedCornerShape(50), bg = if (on) primary else bg, pressed = if (on) primaryPressed else line) { pickedWeekdays = if (on) pickedWeekdays - d else pickedWeekdays + d },
                                contentAlignment = Alignment.Center
                            ) { Text(weekNames[d - 1], color = if (on) Color.White else text2, fontSize = 12.5.sp) }
                        }
                    }
                }
                // Monthly offers days 1 to 31 in one sideways-scrolling row; exactly one day is
                // picked at a time.
                if (pickedKind == "monthly") {
                    Spacer(Modifier.height(10.dp))
                    Row(
                        Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top
                    ) {
                        for (d in 1..31) {
                            val on = d == pickedMonthDay
                            NumChip(d, on) { pickedMonthDay = d }
                        }
                    }
                }
                // Yearly offers months 1 to 12 the same way, one month picked at a time.
                if (pickedKind == "yearly") {
                    Spacer(Modifier.height(10.dp))
                    Row(
                        Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top
                    ) {
                        for (m in 1..12) {
                            val on = m == pickedYearMonth
                            NumChip(m, on) { pickedYearMonth = m }
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                    // The yearly day is not picked here; it always comes from the day of month of
                    // date. With pickedYearMonth = 3 and a date on the 15th, this reads 每年 3 月 15
                    // 日提醒.
                    Text("每年 $pickedYearMonth 月 ${date.dayOfMonth} 日提醒", color = text3, fontSize = 12.sp)
                }
            }
        }
    )
}

// Until-date picker dialog: options for a fixed period, a custom date and no end,
// followed by a note that explains when the reminder ends.
@Composable
private fun UntilSheet(current: String, onDismiss: () -> Unit, onPick: (String) -> Unit, onCustom: () -> Unit) {
    // The only button, 关闭, dismisses without changing the until choice; options report through
    // onPick or onCustom as soon as they are tapped.
    AlertDialog(onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { EventEditCloseLabel() } },
        title = { Text("直到", fontSize = 16.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Medium, color = text1) },
        text = {
            Column {
                // Fixed periods are codes that the screen turns into an end date counted from the
                // event date.
                listOf("m1" to "1 个月", "m3" to "3 个月", "m6" to "半年", "y1" to "1 年").forEach { (code, label) ->
                    val sel = current == code
                    Row(Modifier.fillMaxWidth().pressable(RoundedCornerShape(10.dp), bg = if (sel) primary.copy(alpha = 0.12f) else Color.Transparent, pressed = primary.copy(alpha = 0.22f)) { onPick(code) }
                        .padding(horizontal = 12.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(label, fontSize = 14.sp, color = if (sel) primary else text1, modifier = Modifier.weight(1f))
                        if (sel) Icon(iconOf("done"), null, Modifier.size(18.dp), tint = primary)
                    }
                }
                // Custom date
                val selCustom = current == "custom"
                // Custom is ticked when current is custom, but tapping it always hands off to
                // onCustom to choose a date.
                Row(Modifier.fillMaxWidth().pressable(RoundedCornerShape(10.dp), bg = if (selCustom) primary.copy(alpha = 0.12f) else Color.Transparent, pressed = primary.copy(alpha = 0.22f)) { onCustom() }
                    .padding(horizontal = 12.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("自定义日期", fontSize = 14.sp, color = if (selCustom) primary else text1, modifier = Modifier.weight(1f))
                    if (selCustom) Icon(iconOf("done"), null, Modifier.size(18.dp), tint = primary)
                }
                // No end date
                val selForever = current == "forever"
                // Forever is reported as the code forever, which the screen maps to no end date.
                Row(Modifier.fillMaxWidth().pressable(RoundedCornerShape(10.dp), bg = if (selForever) primary.copy(alpha = 0.12f) else Color.Transparent, pressed = primary.copy(alpha = 0.22f)) { onPick("forever") }
                    .padding(horizontal = 12.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("不限（长期有效）", fontSize = 14.sp, color = if (selForever) primary else text1, modifier = Modifier.weight(1f))
                    if (selForever) Icon(iconOf("done"), null, Modifier.size(18.dp), tint = primary)
                }
                Spacer(Modifier.height(4.dp))
                Text("到期后本提醒不再出现，系统日历里的循环也会在到期日结束", color = text3, fontSize = 11.5.sp)
            }
        })
}

// Reminder offset picker: lists the offsets and highlights the current choice.
@Composable
private fun OffsetSheet(current: Int, onDismiss: () -> Unit, onPick: (Int) -> Unit) {
    // Each option calls onPick at once; the 好 button only dismisses.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("提醒", fontWeight = FontWeight.SemiBold, color = Text1) },
        text = {
            Column {
                // Only values in OFFSETS get a tick, so an event stored with any other offset
                // opens with no ticked row.
                OFFSETS.forEach { (minutes, label) ->
                    val sel = minutes == current
                    Row(
                        Modifier.fillMaxWidth().pressable(RoundedCornerShape(10.dp), if (sel) Primary.copy(alpha = 0.12f) else Color.Transparent, Primary.copy(alpha = 0.22f)) { onPick(minutes) }.padding(horizontal = 12.dp, vertical = 11.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(label, Modifier.weight(1f), color = if (sel) Primary else Text1, fontSize = 14.sp)
                        if (sel) Icon(iconOf("done"), null, Modifier.size(18.dp), tint = Primary)
                    }
                }
                Spacer(Modifier.height(4.dp))
                Text("提醒会同时写进系统日历，由系统负责准点唤醒", color = Text3, fontSize = 11.5.sp)
            }
        },
        confirmButton = { TextButton(onDismiss) { Text("好", color = Text2) } },
    )
}

/**
 * Placeholder shown in the empty note field of the new-event card.
 */
@Composable
private fun HintText() {
    Text(
        "随手记点什么，比如金额、卡号、电话…",
        color = text3, fontSize = 13.5.sp
    )
}

/**
 * The RowScope receiver fits the TextButton content slot used by UntilSheet.
 */
@Composable
private fun RowScope.EventEditCloseLabel() {
    Text("关闭", color = text2)
}
