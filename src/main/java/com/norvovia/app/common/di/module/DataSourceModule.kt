/*
 * Dagger module with no provider methods, so it contributes no bindings.
 */
package com.norvovia.app.common.di.module

import dagger.Module

@Module
class DataSourceModule
