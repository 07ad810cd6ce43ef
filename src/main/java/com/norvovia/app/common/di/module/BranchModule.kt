/*
 * Dagger module that binds one BranchTools, built with its no-argument constructor and shared in
 * singleton scope.
 */
package com.norvovia.app.common.di.module

import com.norvovia.app.common.tools.BranchTools

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class BranchModule {

    @Provides
    @Singleton
    fun provideBranchTools(): BranchTools {
        return BranchTools()
    }
}
