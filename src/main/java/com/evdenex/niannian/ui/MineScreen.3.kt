package com.evdenex.niannian.ui

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdenex.niannian.R
import com.evdenex.niannian.ui.theme.cardBg2
import com.evdenex.niannian.ui.theme.line
import com.evdenex.niannian.ui.theme.primary
import com.evdenex.niannian.ui.theme.primarySoft
import com.evdenex.niannian.ui.theme.primarySoftPressed
import com.evdenex.niannian.ui.theme.text1
import com.evdenex.niannian.ui.theme.text3

// A selectable option row: a round radio marker followed by a title and a description.
@Composable
fun ModeOption(title: String, desc: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .pressable(
                shape = RoundedCornerShape(12.dp),
                bg = if (selected) primarySoft else cardBg2,
                bgPressed = if (selected) primarySoftPressed else cardBg2,
                onClick = onClick,
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // RoundedCornerShape(50) is 50 percent corners, which makes the 18dp marker a circle.
        Box(
            modifier = Modifier.size(18.dp).clip(RoundedCornerShape(50)).background(if (selected) primary else line),
            contentAlignment = Alignment.Center,
        ) {
            // The 7dp white dot is centred in the 18dp circle.
            if (selected) Box(modifier = Modifier.size(7.dp).clip(RoundedCornerShape(50)).background(Color.White))
        }
        Spacer(modifier = Modifier.width(10.dp))
        Column {
            Text(title, color = text1, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(desc, color = text3, fontSize = 11.5.sp)
        }
    }
}

// Plays the frog sound once and releases the player when done; any failure is ignored.
private fun playFrog(ctx: android.content.Context) {
    runCatching {
        // create returns null when the sound can't be prepared; the return then leaves playFrog
        // without playing anything.
        val mp = MediaPlayer.create(ctx, R.raw.frog) ?: return
        // Each call makes a new player, so releasing it on completion frees it once the sound has
        // played.
        mp.setOnCompletionListener { it.release() }
        mp.start()
    }
}
