/*
 * Turns a license string, either raw JSON or Base64-encoded JSON, into the data that license
 * checks read. The private constructor parses the required keys, derives the expiry flags from the
 * current clock, and builds the feature and product lists, while a separate constructor builds a
 * fixed demo license for one product. Callers then query isIdentifierAllowed, hasFeature and
 * hasProduct. A missing or mistyped required key becomes a LicenseInvalidException, whereas an
 * unreadable version or product list falls back to defaults. The nested Version type compares
 * dotted numeric versions to decide which default features a license gets.
 */
package ly.img.android;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed license data: owner, domains, app identifiers, expiry state, features and products.
 */
public final class License {
    private final String[] domains;
    private final String owner;
    private final String signature;
    private final String[] appIdentifiers;
    private final String apiToken;
    private final String platform;
    private final Feature[] features;
    /**
     * Holds the text left after stripSignature. It is empty when the JSON has no "signature" key,
     * and null for the demo license.
     */
    private final String unsignedLicenseJson;
    private final boolean enterpriseLicense;
    private final boolean expiringSoon;
    private final boolean trialExpired;
    private final boolean unrestricted;
    final String minimumSdkVersion;
    private final String version;
    /**
     * Not final, because it is assigned inside both the try block and the catch block of the
     * parsing constructor, and a final field could not be reassigned in the fallback.
     */
    private ProductType[] products;

    /**
     * Only the demo constructor uses these shared arrays, and it stores them directly as that
     * license's feature list.
     */
    private static final Feature[] pesdkFeatures = new Feature[]{
            Feature.TEXT, Feature.BRUSH, Feature.FOCUS,
            Feature.FRAME, Feature.MAGIC, Feature.CAMERA, Feature.FILTER,
            Feature.STICKER, Feature.OVERLAY, Feature.TRANSFORM, Feature.ADJUSTMENTS,
            Feature.TEXT_DESIGN, Feature.ALLOW_CUSTOM_ASSET
    };

    private static final Feature[] vesdkFeatures = new Feature[]{
            Feature.TRIM, Feature.TEXT, Feature.BRUSH,
            Feature.FOCUS, Feature.FRAME, Feature.MAGIC, Feature.CAMERA, Feature.FILTER,
            Feature.STICKER, Feature.OVERLAY, Feature.TRANSFORM, Feature.ADJUSTMENTS,
            Feature.TEXT_DESIGN, Feature.AUDIO, Feature.VIDEO_LIBRARY, Feature.COMPOSITION,
            Feature.ALLOW_CUSTOM_ASSET,
    };


    License(int resource) throws LicenseInvalidException {
        this(resourceString(resource), true);
    }

    License(String json) throws LicenseInvalidException {
        this(json, false);
    }

    /**
     * Parses the JSON, or the Base64 text that decodes to it. A JSONException from any required
     * key (signature, domains, owner, platform, api_token, enterprise_license, app_identifiers)
     * aborts the whole construction.
     */
    private License(String json, boolean isResource) throws LicenseInvalidException {
        json = json.trim();
        // Anything not starting with a brace is treated as Base64. Its decoded text is trimmed but
        // not flattened, because the else-if branch below is skipped.
        if (!json.startsWith("{")) {
            json = new String(Base64.decode(json, Base64.DEFAULT)).trim();
        } else if (json.indexOf("\n") >= 0) {
            // Multi-line JSON is collapsed into a single line of text before both stripSignature
            // and JSON parsing see it.
            json = json.replace("\n", "").replace("\r", "").replace(" ", "");
        }
        try {
            // Computed from the raw text before parsing, so the unsigned form keeps the exact key
            // order and characters of the input.
            unsignedLicenseJson = stripSignature(json);

            JSONObject jsonObject = new JSONObject(json);

            signature = removeLineBreaks(jsonObject.getString("signature"));

            JSONArray jsonArray = jsonObject.getJSONArray("domains");
            domains = new String[jsonArray.length()];
            for (int i = 0; i < domains.length; i++) {
                domains[i] = jsonArray.getString(i);
            }

            owner = jsonObject.getString("owner");
            // A missing version becomes "2.0", which is below 2.4.0, so such licenses receive the
            // legacy default features further down.
            version = jsonObject.has("version") ? jsonObject.getString("version") : "2.0";
            platform = jsonObject.getString("platform");
            apiToken = jsonObject.getString("api_token");
            enterpriseLicense = jsonObject.getBoolean("enterprise_license");
            minimumSdkVersion = jsonObject.has("minimum_sdk_version") ? jsonObject.getString("minimum_sdk_version") : null;

            jsonArray = jsonObject.getJSONArray("app_identifiers");
            appIdentifiers = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                appIdentifiers[i] = jsonArray.getString(i);
            }

            long expiringAt;
            // A missing or null expires_at is treated as Long.MAX_VALUE, which means the license
            // never expires.
            if (jsonObject.has("expires_at") && !jsonObject.isNull("expires_at")) {
                expiringAt = jsonObject.getLong("expires_at");
            } else {
                expiringAt = Long.MAX_VALUE;
            }
            // Converted to seconds because expires_at is compared as a Unix time in seconds.
            final long nowSeconds = new Date().getTime() / 1000;

            if (expiringAt < nowSeconds) {
                trialExpired = true;
                expiringSoon = false;
                unrestricted = true;
            } else if (expiringAt - (60L * 60 * 48) < nowSeconds) {
                expiringSoon = true;
                trialExpired = false;
                unrestricted = false;
                // Posted to the main looper, so the warning runs on the UI thread whichever thread
                // builds the license.
                new Handler(Looper.getMainLooper()).post(new LicenseExpiryWarning(this, expiringAt));
            } else {
                trialExpired = false;
                expiringSoon = false;
                unrestricted = false;
            }

            Feature[] defaultFeatures;
            try {
                // For example, "2.3.9" parses to 2.3.9, which compares below 2.4.0, so the
                // defaults apply, while "2.4" parses to 2.4.0 and gets none.
                if (Version.parse(version).compareTo(new Version(2, 4, 0)) < 0) {
                    // Licences older than 2.4 get these features by default
                    if (enterpriseLicense) {
                        defaultFeatures = new Feature[]{
                                Feature.NO_EXPORT_TRACKING,
                                Feature.ALLOW_CUSTOM_ASSET,
                                Feature.WHITE_LABEL
                        };
                    } else {
                        defaultFeatures = new Feature[]{
                                Feature.ALLOW_CUSTOM_ASSET,
                                Feature.WHITE_LABEL
                        };
                    }
                } else {
                    defaultFeatures = new Feature[0];
                }
            } catch (ParseException e) {
                defaultFeatures = new Feature[0];
            }

            // Default features are appended after the listed ones. If the "features" key is
            // absent, the list is empty and the defaults are dropped, which makes every hasFeature
            // call throw.
            if (jsonObject.has("features")) {
                jsonArray = jsonObject.getJSONArray("features");
                int cnt = jsonArray.length();
                features = new Feature[cnt + defaultFeatures.length];
                for (int i = 0; i < cnt; i++) {
                    features[i] = Feature.parse(jsonArray.getString(i));
                }
                System.arraycopy(defaultFeatures, 0, features, cnt, defaultFeatures.length);

            } else {
                features = new Feature[0];
            }


            try {
                if (jsonObject.has("products")) {
                    jsonArray = jsonObject.getJSONArray("products");
                    products = new ProductType[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An unknown product name, or any other exception here, discards the whole
                        // list in favour of PESDK only.
                        products[i] = ProductType.parse(jsonArray.getString(i));
                    }
                } else {
                    products = new ProductType[]{ProductType.PESDK};
                }
            } catch (Exception e) {
                // Products that can't be read fall back to PESDK
                products = new ProductType[]{ProductType.PESDK};
            }
        } catch (JSONException e) {
            // Wraps JSON errors so callers deal with only one exception type for a malformed
            // license.
            throw new LicenseInvalidException("The license file could not be parsed.", e);
        }
    }

    /**
     * Builds the demo license. Its unrestricted flag lets isIdentifierAllowed return before it
     * reads the null appIdentifiers, and PESDK selects the PESDK feature set while any other
     * product selects the VESDK set.
     */
    License(ProductType productType) {
        // Demo Key
        domains = new String[]{"https://api.vendor.example"};
        owner = "DEMO";
        signature = null;
        appIdentifiers = null;
        platform = "android";
        apiToken = AppEnvironment.getApiToken();
        unsignedLicenseJson = null;
        enterpriseLicense = false;

        expiringSoon = false;
        trialExpired = false;
        unrestricted = true;

        version = "2.4";

        minimumSdkVersion = null;

        features = (productType == ProductType.PESDK)
                ? pesdkFeatures
                : vesdkFeatures;
        products = new ProductType[]{productType};
    }

    static String resourceString(int id) {
        return PESDK.getAppContext().getString(id);
    }

    static String readAsset(String path) throws IOException {
        // Reads as many bytes as available() reports, using a single read call, and decodes them
        // as UTF-8.
        AssetManager am = AppEnvironment.getAppContext().getAssets();
        InputStream is = am.open(path);
        byte[] bytes = new byte[is.available()];
        is.read(bytes);
        is.close();
        return new String(bytes, "UTF-8");
    }

    /**
     * Deletes from the character before the "signature" key up to, but not including, the last
     * character. For example, {"a":1,"signature":"x"} loses the comma and the signature pair and
     * becomes {"a":1}.
     */
    private String stripSignature(String json) {
        int first = json.indexOf("\"signature\"");
        if (first >= 0) {
            int start = first - 1;
            int end = json.length() - 1;
            StringBuilder builder = new StringBuilder(json);
            return builder.delete(start, end).toString();
        } else {
            return "";
        }
    }

    private String removeLineBreaks(String string) {
        return string.replace("\n", "").replace("\r", "");
    }

    final String getApiToken() {
        return apiToken;
    }

    /**
     * Compares without regard to case. An entry of com.app also allows COM.APP.test, through the
     * ".test" suffix check.
     */
    final boolean isIdentifierAllowed(String identifier) {
        if (unrestricted) {
            return true;
        }

        for (int i = 0; i < appIdentifiers.length; i++) {
            if (appIdentifiers[i].equalsIgnoreCase(identifier)) {
                return true;
            }
            if ((appIdentifiers[i] + ".test").equalsIgnoreCase(identifier)) {
                return true;
            }
        }

        return false;
    }

    /**
     * If the trial has expired, the error is logged ten times before the lookup, but the lookup
     * itself still runs.
     */
    final boolean hasFeature(Feature feature) {
        if (trialExpired) {
            for (int i = 0; i < 10; i++) {
                 Log.e("VENDOR", "Your trial license has expired. Please contact our sales staff at sales@vendor.example.");
            }
        }

        // An empty list is treated as an outdated license rather than as "no features", so it
        // throws instead of returning false.
        if (features.length == 0) {
            throw new AuthorizationException("Please update your Licence version");
        }
        for (int i = 0; i < features.length; i++) {
            if (features[i] == feature) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares by identity, so the result depends only on whether the enum constant appears in the
     * products list.
     */
    final boolean hasProduct(ProductType product) {
        for (ProductType p : products) {
            if (product == p) {
                return true;
            }
        }
        return false;
    }

    final String[] getDomains() {
        return domains;
    }

    final String getUnsignedLicenseJson() {
        return unsignedLicenseJson;
    }

    final String getPlatform() {
        return platform;
    }

    final String getSignature() {
        return signature;
    }

    final boolean isUnrestricted() {
        return unrestricted;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        // Exits the process once a license object is collected
        System.exit(0);
    }

    /**
     * Holds three numeric parts, which default to 0. Two versions are ordered by major, then
     * minor, then patch.
     */
    static class Version implements Comparable<Version> {
        /* 1.2.3 */
        private static Pattern version = Pattern.compile("([0-9]+)[.]?([0-9]*)[.]?([0-9]*)");
        int major = 0;
        int minor = 0;
        int patch = 0;

        Version(int major, int minor, int patch) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }

        /**
         * find() searches anywhere in the string, so "v2.4-beta" matches 2.4 with patch 0. When
         * there is no match, or a number overflows int, the stack trace is printed and a
         * ParseException follows.
         */
        static Version parse(String versionString) throws ParseException {
            Matcher matcher = version.matcher(versionString);
            try {
                if (matcher.find()) {
                    MatchResult matchResult = matcher.toMatchResult();
                    String major = matchResult.groupCount() >= 1 ? matchResult.group(1) : "1";
                    String minor = matchResult.groupCount() >= 2 ? matchResult.group(2) : "0";
                    String patch = matchResult.groupCount() >= 3 ? matchResult.group(3) : "0";

                    // The "0" prefix turns an empty optional group into 0. For example, "2" yields
                    // 2.0.0 and "2.4" yields 2.4.0.
                    return new Version(Integer.parseInt("0" + major), Integer.parseInt("0" + minor), Integer.parseInt("0" + patch));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw new ParseException("Version string \"" + versionString + "\" is not in SemVersion Format", 0);
        }

        @Override
        public int compareTo(Version o) {
            if (major < o.major) {
                return -1;
            } else if (major > o.major) {
                return 1;
            }

            if (minor < o.minor) {
                return -1;
            } else if (minor > o.minor) {
                return 1;
            }

            if (patch < o.patch) {
                return -1;
            } else if (patch > o.patch) {
                return 1;
            }

            return 0;
        }
    }
}
