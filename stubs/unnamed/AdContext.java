/* Stand-in for the ads SDK's context: what AdContextFactory builds it from. */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbai;

public class AdContext {
    public final Context context;
    public final AdDependency dependency;
    public final zzbai config;
    public final AdExecutor executor;
    public final AdClock clock;

    public AdContext(Context context, AdDependency dependency, zzbai config, AdExecutor executor, AdClock clock) {
        this.context = context;
        this.dependency = dependency;
        this.config = config;
        this.executor = executor;
        this.clock = clock;
    }
}
