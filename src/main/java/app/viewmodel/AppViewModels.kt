/*
 * Registers the Koin dependency graph: view models get a fresh instance per request through
 * viewModel, while the remote data source and repositories are single shared instances. Each get()
 * is resolved by type from whatever modules are loaded together, so both modules are exposed as
 * one list for startup.
 */
package app.viewmodel

import app.repository.datasource.FeedbackRepository
import app.repository.datasource.HsAiRepository
import app.repository.datasource.SplashRepository
import app.repository.datasource.UpdateRepository
import app.repository.datasource.remote.RemoteDataSource

import com.mc.camera.beautifulplus.model.FeedbackViewModel
import com.mc.camera.beautifulplus.model.HsAiViewModel
import com.mc.camera.beautifulplus.model.MainViewModel
import com.mc.camera.beautifulplus.model.SplashViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

private val plainDefinition = module {
    viewModel { FeedbackViewModel(get()) }
    viewModel { SplashViewModel(get()) }
    viewModel { MainViewModel(get()) }

    viewModel { HsAiViewModel(get()) }
}

private val scopedDefinition = module {
    single { RemoteDataSource() }
    single { FeedbackRepository(get()) }

    single { SplashRepository(get()) }
    single { UpdateRepository(get()) }

    single { HsAiRepository(get()) }
}

val definitions: List<Module> = listOf(plainDefinition, scopedDefinition)
