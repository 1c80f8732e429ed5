/*
 * Maps short string keys to Material icons and to display labels for the icon picker. iconLabels
 * lists the 22 keys offered for choice and gives each a label, and mapOf keeps the order in which
 * they are written when iterated. iconOf turns any key into an ImageVector, whether it comes from
 * that list or is another key such as "back" or "settings". Every key in iconLabels has its own
 * branch in iconOf, so a picked key never reaches the fallback. The two share no state and need no
 * call order.
 */
package com.evdenex.niannian.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Redeem
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.Scanner
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.ScreenShare
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Sell
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StickyNote2
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.Vibration
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material.icons.filled.Wallet
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.Work
import androidx.compose.ui.graphics.vector.ImageVector

// Display labels for the icons a user can pick
val iconLabels: Map<String, String> = mapOf(
    "medication" to "\u836f",
    "work" to "\u5de5\u4f5c",
    "wallet" to "\u94b1",
    "cake" to "\u86cb\u7cd5",
    "book" to "\u4e66",
    "plant" to "\u690d\u7269",
    "home" to "\u5bb6",
    "cart" to "\u8d2d\u7269",
    "favorite" to "\u5fc3",
    "event" to "\u65e5\u5386",
    "phone" to "\u7535\u8bdd",
    "fitness" to "\u5065\u8eab",
    "school" to "\u5b66\u4e60",
    "star" to "\u661f\u6807",
    "alarm" to "\u95f9\u949f",
    "flight" to "\u51fa\u884c",
    "car" to "\u8f66",
    "pet" to "\u5ba0\u7269",
    "gift" to "\u793c\u7269",
    "money" to "\u8f6c\u8d26",
    "drop" to "\u559d\u6c34",
    "cloud" to "\u5929\u6c14",
)

/**
 * Resolves a key by exact, case-sensitive string match. Anything not listed falls to the else
 * branch and gets the Event icon, including an empty string or a differently cased key such as
 * "Home". Several keys share one icon: "cloud" and "event" both give Event, so a picked "cloud"
 * looks the same as an unknown key; "money" and "wallet" both give Wallet; "qr" and "scan" both
 * give Scanner. Renaming a key here without changing iconLabels, or any other place that passes
 * it, makes that item show the Event icon instead of failing.
 */
fun iconOf(key: String): ImageVector = when (key) {
    "calendar" -> Icons.Filled.CalendarMonth
    "bell" -> Icons.Filled.NotificationsNone
    "star" -> Icons.Filled.Star
    "favorite" -> Icons.Filled.Favorite
    "check" -> Icons.Filled.CheckCircle
    "edit" -> Icons.Filled.Edit
    "more" -> Icons.Filled.MoreHoriz
    "add" -> Icons.Filled.Add
    "shield" -> Icons.Filled.VerifiedUser
    "home" -> Icons.Filled.Home
    "phone" -> Icons.Filled.Phone
    "cloud" -> Icons.Filled.Event
    "scan_phone" -> Icons.Filled.PhotoCamera
    "sound" -> Icons.Filled.VolumeUp
    "send_phone" -> Icons.Filled.ScreenShare
    "repeat" -> Icons.Filled.Repeat
    "vibration" -> Icons.Filled.Vibration
    "hourglass" -> Icons.Filled.HourglassEmpty
    "refresh" -> Icons.Filled.Refresh
    "download" -> Icons.Filled.Download
    "drag" -> Icons.Filled.DragHandle
    "close" -> Icons.Filled.Close
    "done" -> Icons.Filled.Check
    "settings" -> Icons.Filled.Settings
    "back" -> Icons.AutoMirrored.Filled.ArrowBack
    "person" -> Icons.Filled.Person
    "search" -> Icons.Filled.Search
    "qr" -> Icons.Filled.Scanner
    "scan" -> Icons.Filled.Scanner
    "delete" -> Icons.Filled.DeleteOutline
    "flight" -> Icons.Filled.Flight
    "school" -> Icons.Filled.School
    "fitness" -> Icons.Filled.FitnessCenter
    "wallet" -> Icons.Filled.Wallet
    "car" -> Icons.Filled.DirectionsCar
    "pet" -> Icons.Filled.Pets
    "tag" -> Icons.Filled.Sell
    "book" -> Icons.Filled.Book
    "cake" -> Icons.Filled.Cake
    "cart" -> Icons.Filled.ShoppingCart
    "drop" -> Icons.Filled.WaterDrop
    "gift" -> Icons.Filled.Redeem
    "note" -> Icons.Filled.StickyNote2
    "work" -> Icons.Filled.Work
    "alarm" -> Icons.Filled.Alarm
    "event" -> Icons.Filled.Event
    "money" -> Icons.Filled.Wallet
    "plant" -> Icons.Filled.LocalFlorist
    "medication" -> Icons.Filled.Medication
    else -> Icons.Filled.Event
}
