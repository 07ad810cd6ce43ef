/*
 * Defines the root Dagger graph for the whole app: a singleton-scoped component built from the
 * listed modules that injects MainApplication through AndroidInjector. Callers go through Builder,
 * handing it the application instance and an ApplicationModule before calling build(). The
 * activity, fragment and ViewModel builder modules then attach their per-screen injectors and
 * their ViewModel map to this single graph.
 */
package com.norvovia.app.common.di

import com.norvovia.app.MainApplication
import com.norvovia.app.common.di.builder.ActivityBuilder
import com.norvovia.app.common.di.builder.FragmentBuilder
import com.norvovia.app.common.di.builder.ViewModelBuilder
import com.norvovia.app.common.di.module.ApplicationModule
import com.norvovia.app.common.di.module.BranchModule
import com.norvovia.app.common.di.module.DaoModule
import com.norvovia.app.common.di.module.DataBaseModule
import com.norvovia.app.common.di.module.DataSourceFactoryModule
import com.norvovia.app.common.di.module.DataSourceModule
import com.norvovia.app.common.di.module.GPSModule
import com.norvovia.app.common.di.module.GsonModule
import com.norvovia.app.common.di.module.MapperModule
import com.norvovia.app.common.di.module.NetworkModule
import com.norvovia.app.common.di.module.NetworkServiceModule
import com.norvovia.app.common.di.module.RepositoryModule
import com.norvovia.app.common.di.module.SettingsModule
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        ApplicationModule::class,
        ActivityBuilder::class,
        ViewModelBuilder::class,
        FragmentBuilder::class,
        SettingsModule::class,
        GsonModule::class,
        NetworkModule::class,
        NetworkServiceModule::class,
        DataBaseModule::class,
        DaoModule::class,
        BranchModule::class,
        RepositoryModule::class,
        GPSModule::class,
        MapperModule::class,
        DataSourceFactoryModule::class,
        DataSourceModule::class]
)
interface AppComponent : AndroidInjector<MainApplication> {

    @Component.Builder
    interface Builder {

        /**
         * The passed application becomes injectable as MainApplication; build() throws
         * IllegalStateException if it was never set.
         */
        @BindsInstance
        fun application(application: MainApplication): Builder

        /**
         * Lets the caller supply a ready-made ApplicationModule instance instead of having Dagger
         * create it.
         */
        fun applicationModule(applicationModule: ApplicationModule): Builder

        fun build(): AppComponent
    }
}
