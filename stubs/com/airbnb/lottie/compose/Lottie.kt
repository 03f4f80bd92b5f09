// Stand-in for Lottie Compose (an animation renderer, not rebuilt here): the composition is
// the raw resource's id, progress runs from 0 to 1, and the animation shows as a solid box.
package com.airbnb.lottie.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class LottieComposition(val resId: Int)

sealed class LottieCompositionSpec {
    data class RawRes(val resId: Int) : LottieCompositionSpec()
}

object LottieConstants {
    const val IterateForever = Int.MAX_VALUE
}

@Composable
fun rememberLottieComposition(spec: LottieCompositionSpec): State<LottieComposition?> =
    remember(spec) { mutableStateOf(LottieComposition((spec as LottieCompositionSpec.RawRes).resId)) }

@Composable
fun animateLottieCompositionAsState(composition: LottieComposition?, iterations: Int = 1): State<Float> =
    remember(composition) { mutableStateOf(if (composition == null) 0f else 1f) }

@Composable
fun LottieAnimation(composition: LottieComposition?, progress: () -> Float, modifier: Modifier = Modifier) {
    Box(modifier.background(Color(0xFF10B981)))
}
