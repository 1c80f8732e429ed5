package com.evdenex.niannian

import com.evdenex.niannian.data.Repo

/** Robolectric keeps statics between tests while the app and its database are new: drop the old Repo. */
fun resetRepo() {
    Repo::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
}
