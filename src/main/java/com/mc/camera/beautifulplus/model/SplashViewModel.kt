package com.mc.camera.beautifulplus.model

import app.repository.datasource.SplashRepository
import com.mc.camera.beautifulplus.model.base.BaseViewModel

/**
 * 闪屏
 */
class SplashViewModel(splashRepository: SplashRepository) : BaseViewModel()
