/*
 * Dagger scope: marked bindings get one instance per subcomponent declared with it.
 */
package com.norvovia.app.common.di.annotation

import javax.inject.Scope

@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
