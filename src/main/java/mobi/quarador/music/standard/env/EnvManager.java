package mobi.quarador.music.standard.env;

import android.content.Context;

import com.amazonaws.regions.Regions;

import quarador.android.a125rkelly.R;

/**
 * The server environment this build talks to. initEnv reads the server settings from the string
 * resources; the public fields may be set afterwards (a test points the app at its own server).
 */
public final class EnvManager {

    /** Environment name: the folder of the remote config and fan-board files. */
    public static String environment = "prod";
    /** "P" production, "IA" India, anything else a test environment. */
    public static String envCode = "P";
    /** Base URL of the app's server, read on each call. */
    public static String baseUrl;

    static Env env = new Env();

    public static void initEnv(Context context) {
        baseUrl = context.getString(R.string.server_base_url);
        env.regionUrl = context.getString(R.string.region_check_url);
        env.dynamoDbEndpoint = context.getString(R.string.dynamodb_endpoint);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static Env getEnv() {
        return env;
    }

    public static String getEnvironment() {
        return environment;
    }

    public static String getEnvPrefix() {
        return environment;
    }

    public static String getEnvTag() {
        return environment;
    }

    public static String getEnvCode() {
        return envCode;
    }

    /** The environment's service addresses and the AWS region found by the region check. */
    public static final class Env {
        public String regionUrl;
        public String dynamoDbEndpoint;
        public Regions regions = Regions.US_EAST_1;

        public String getRegionUrl() {
            return regionUrl;
        }

        public String getEnvPrefix() {
            return environment;
        }

        public Regions getRegions() {
            return regions;
        }

        public String getDynamoDbEndpoint() {
            return dynamoDbEndpoint;
        }
    }
}
