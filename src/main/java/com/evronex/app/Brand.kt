/*
 * The app's colours, the CAB logo and the premium tier named for a whole-CAB balance.
 */
package com.evronex.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

/** Headings and buttons on a light surface. */
val DeepTeal = Color(0xFF0B5D5E)
/** Accents: readable both on the dark wallet card and on a light surface. */
val Gold = Color(0xFFB8860B)
/** Secondary text on a light surface. */
val Muted = Color(0xFF56605F)
/** The wallet card's dark surface, and text on a Gold button. */
val Ink = Color(0xFF0F1E1E)

/** The CAB logo (R.drawable.cab_icon) at [size]. */
@Composable
fun LogoMark(size: Dp) {
    Image(painterResource("cab_icon.png"), contentDescription = "CAB", modifier = Modifier.size(size))
}

/** The tier for a balance of [wholeCab]: the thresholds the CAB card states. */
fun premiumBadge(wholeCab: Long): String = when {
    wholeCab >= 100 -> "Diamond Premium"
    wholeCab >= 50 -> "Gold Premium"
    wholeCab >= 10 -> "Premium"
    else -> "Member"
}
