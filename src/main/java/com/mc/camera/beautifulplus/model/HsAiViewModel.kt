/*
 * A view model built from a repository that declares no members of its own.
 */
package com.mc.camera.beautifulplus.model

import app.repository.datasource.HsAiRepository
import com.mc.camera.beautifulplus.model.base.BaseViewModel

class HsAiViewModel(hsRepository: HsAiRepository) : BaseViewModel() {
}
