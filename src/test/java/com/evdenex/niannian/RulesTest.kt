/*
 * Unit tests for three rule sets, each in a nested class run by Enclosed. They cover repeat
 * expansion and the until day in Dates, frame parsing, reassembly and the integrity check in
 * QrTransfer, and the results of Updater.check against a local UpdateServer. Repeats runs as plain
 * JUnit, while Transfer and UpdateCheck run under Robolectric at SDK 35.
 */
package com.evdenex.niannian

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.evdenex.niannian.data.QrTransfer
import com.evdenex.niannian.stubs.UpdateServer
import com.evdenex.niannian.update.CheckResult
import com.evdenex.niannian.update.Updater
import com.evdenex.niannian.util.Dates
import java.time.LocalDate
import java.time.LocalTime
import java.util.zip.DataFormatException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.experimental.runners.Enclosed
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules beneath the jobs: repeat expansion, QR framing and the update check. */
@RunWith(Enclosed::class)
class RulesTest {
    class Repeats {
        /**
         * Timestamp for a day and time, 08:00 by default, so expected lists read as dates.
         */
        private fun at(day: String, time: String = "08:00") = Dates.at(LocalDate.parse(day), LocalTime.parse(time))
        /**
         * Occurrences in January 2026, from 00:00 on the 1st through 23:59 on the 31st.
         */
        private fun january(startAt: Long, rule: String) = Dates.occurrences(startAt, rule, at("2026-01-01", "00:00"), at("2026-01-31", "23:59"))

        @Test fun eachKindHitsItsDaysFromStartOn() {
            val start = at("2026-01-05") // a Monday
            assertEquals(listOf(at("2026-01-05")), january(start, "none"))
            // Weekday 1 is Monday and 3 is Wednesday: from Monday 5 January this gives 5, 7, 12,
            // 14 and so on to 28.
            assertEquals(listOf("05", "07", "12", "14", "19", "21", "26", "28").map { at("2026-01-$it") }, january(start, "weekly:1,3"))
            // Months without a 31st are skipped, so January to June yields January, March and May
            // only.
            assertEquals(listOf(at("2026-01-31"), at("2026-03-31"), at("2026-05-31")),
                Dates.occurrences(at("2026-01-31"), "monthly:31", at("2026-01-01"), at("2026-06-30")))
            // Starting from 5 January 2026, nothing falls in 2025; each of 2026 and 2027 gets 9
            // May.
            assertEquals(listOf(at("2026-05-09"), at("2027-05-09")),
                Dates.occurrences(start, "yearly:5-9", at("2025-01-01"), at("2027-12-31")))
        }

        @Test fun untilDayIsTheLastOne() {
            val start = at("2026-01-05")
            // The day after ~ is inclusive: 5, 6 and 7 January.
            assertEquals(listOf(at("2026-01-05"), at("2026-01-06"), at("2026-01-07")), january(start, "daily~2026-01-07"))
            assertEquals(at("2026-01-07"), Dates.nextOccurrence(start, "daily~2026-01-07", at("2026-01-06", "09:00")))
            // At 09:00 on the 7th that day's 08:00 has passed and the until day ends the series,
            // so there is no next occurrence.
            assertNull(Dates.nextOccurrence(start, "daily~2026-01-07", at("2026-01-07", "09:00")))
        }
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(sdk = [35])
    class Transfer {
        /**
         * Sixty small objects, long enough that chunks of 80 produce several frames.
         */
        private val json = (1..60).joinToString(",", "[", "]") { """{"title":"提醒 $it","at":${it * 7919L % 100003}}""" }
        private val pack = QrTransfer.buildFrames(json, chunk = 80)
        /**
         * Sequence number mapped to data, the form reassemble expects.
         */
        private val pieces = pack.frames.map { QrTransfer.parse(it)!! }.associate { it.seq to it.data }

        @Test fun framesReassembleInAnyOrder() {
            val total = pack.frames.size
            // Insertion order does not matter: the reversed map gives back the same JSON.
            assertEquals(json, QrTransfer.reassemble(pieces.entries.reversed().associate { it.key to it.value }, total))
            // With piece 2 missing, reassemble returns null instead of partial text.
            assertNull(QrTransfer.reassemble(pieces - 2, total))
            // Both a string without the scheme and a scheme-prefixed line of this shape must parse
            // to null.
            assertEquals(listOf(null, null), listOf("hello", "${QrTransfer.SCHEME}|AB|0003|0002|xx").map { QrTransfer.parse(it) })
        }

        @Test fun corruptedPieceFailsTheCheck() {
            // Replaces two characters of piece 2. Reassembly must then throw DataFormatException
            // rather than return altered JSON.
            val bad = pieces + (2 to pieces.getValue(2).replaceRange(10, 12, "zz"))
            assertThrows(DataFormatException::class.java) { QrTransfer.reassemble(bad, pack.frames.size) }
        }
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(sdk = [35])
    class UpdateCheck {
        @Test fun latestOrFailed() {
            val app = ApplicationProvider.getApplicationContext<Context>()
            val prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
            // Updater must be attached to the app before check can read its settings.
            Updater.attach(app)
            // Without an updateUrl in "settings", check fails with the not-configured message and
            // makes no request.
            assertEquals(CheckResult.Failed("检查更新失败：未配置更新服务器"), Updater.check())
            val server = UpdateServer(0)
            try {
                // Offers the installed VERSION_CODE itself, which check must report as Latest.
                server.serve("""{"versionCode":${BuildConfig.VERSION_CODE},"versionName":"x","apkUrl":"${server.url("/app.apk")}"}""", ByteArray(0))
                prefs.edit().putString("updateUrl", server.url("/update.json")).commit()
                assertEquals(CheckResult.Latest, Updater.check())
                // A path the server does not serve produces a failure that carries the HTTP
                // status.
                prefs.edit().putString("updateUrl", server.url("/nothing.json")).commit()
                assertEquals(CheckResult.Failed("检查更新失败：HTTP 404"), Updater.check())
            } finally {
                // Stopped in finally so a failed assertion does not leave the server running.
                server.stop()
            }
        }
    }
}
