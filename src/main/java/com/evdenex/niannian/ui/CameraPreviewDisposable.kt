/*
 * Compose effect cleanup that unbinds the held camera provider's use cases, then shuts down the
 * executor.
 */
package com.evdenex.niannian.ui

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import java.util.concurrent.ExecutorService

internal class CameraPreviewDisposable(
    private val executor: ExecutorService,
    private val providerState: MutableState<ProcessCameraProvider?>
) : DisposableEffectResult {
    override fun dispose() {
        // Kept in its own runCatching so an exception from unbinding still lets the executor shut
        // down.
        runCatching { providerState.value?.unbindAll() }
        runCatching { executor.shutdownNow() }
    }
}
