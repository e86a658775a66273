package helpers;

/** Looks up font providers for the emoji config (getSignatures, queryResolvers, getProviderInfo). */
public interface ConfigHelper {
}
