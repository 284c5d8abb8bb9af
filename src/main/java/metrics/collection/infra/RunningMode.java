package metrics.collection.infra;

/**
 * Where the events client sends events: the analytics service (its url) or the SDK's own
 * collector (its customUrl).
 */
public enum RunningMode {
    AMPLITUDE,
    CUSTOM
}
