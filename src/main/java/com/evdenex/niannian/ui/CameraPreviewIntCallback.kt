package com.evdenex.niannian.ui

// Callback that ignores the value it receives.
internal object CameraPreviewIntCallback : (Int) -> Unit {
    /**
     * Does nothing; the Int argument is discarded and no state changes.
     */
    override fun invoke(frameCount: Int) {}
}
