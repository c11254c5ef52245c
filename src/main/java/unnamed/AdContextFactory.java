/*
 * Builds AdContext objects on demand through the InstanceFactory contract. Each get() takes one
 * value from each of the five providers held in the final fields and passes them straight to the
 * AdContext constructor. Nothing is cached, so every call returns a new AdContext.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbai;

final class AdContextFactory implements InstanceFactory {
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<AdDependency> dependencyProvider;
    public final InstanceProvider<zzbai> configProvider;
    public final InstanceProvider<AdExecutor> executorProvider;
    public final InstanceProvider<AdClock> clockProvider;
    public AdContextFactory(InstanceProvider<Context> contextProvider, InstanceProvider<AdDependency> dependencyProvider, InstanceProvider<zzbai> configProvider, InstanceProvider<AdExecutor> executorProvider, InstanceProvider<AdClock> clockProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
        this.configProvider = configProvider;
        this.executorProvider = executorProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public final Object get() {
        // Java evaluates arguments left to right, so the providers are queried from context to
        // clock, and any side effects in them happen in that order.
        return new AdContext(contextProvider.get(), dependencyProvider.get(), configProvider.get(), executorProvider.get(), clockProvider.get());
    }

    /**
     * Static shorthand for the constructor, taking the same arguments in the same order.
     */
    public static AdContextFactory create(InstanceProvider<Context> context, InstanceProvider<AdDependency> dependency, InstanceProvider<zzbai> config, InstanceProvider<AdExecutor> executor, InstanceProvider<AdClock> clock) {
        return new AdContextFactory(context,dependency,config,executor,clock);
    }
}
