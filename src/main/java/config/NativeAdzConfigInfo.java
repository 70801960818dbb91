package config;

/** A native ad zone. */
public class NativeAdzConfigInfo extends AdzConfigInfo {
}
