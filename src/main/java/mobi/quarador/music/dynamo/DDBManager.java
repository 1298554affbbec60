/*
 * Reads feed posts, super-like counts, comments, replies, action logs and fan search results from
 * DynamoDB and turns the rows into domain beans. initClient builds the one shared
 * AmazonDynamoDBClient from Cognito credentials, and every query method reads that field, so
 * initClient must run first. Query methods fetch raw pages, then hand each row to a parse helper
 * that reads attributes through getString/Int/LongAttribute defaults and decodes JSON fields such
 * as top_comments and msg. Batch lookups on notzz_user, notzz_like and notzz_comment then add
 * names, icons and counts. Failures are mostly logged and give null or partial results; only the
 * feed query rebuilds the client and retries.
 */
package mobi.quarador.music.dynamo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedQueryList;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.QueryResultPage;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.BatchGetItemRequest;
import com.amazonaws.services.dynamodbv2.model.BatchGetItemResult;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.KeysAndAttributes;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.amazonaws.services.dynamodbv2.model.Select;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.ReplyBean;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.env.EnvManager;
import mobi.quarador.music.standard.mainView.adapter.RowComparator;
import mobi.quarador.music.standard.util.fan2fan.F2FBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are made with the plain constructor; context must be assigned before initClient, and
 * dynamoClient and dateFormat are shared by every method below.
 */
public final class DDBManager {

    private static final String TAG = "DDBManager";

    /**
     * Null until initClient runs; each later initClient call, including the one in queryNotzz2's
     * retry path, shuts this client down and replaces it, and every method picks up the new one on
     * its next call.
     */
    private AmazonDynamoDBClient dynamoClient;
    /**
     * Turns createtime strings of the pattern yyyy-MM-dd HH:mm:ss into epoch milliseconds. Because
     * the constructor pins its zone to GMT+8, stored times are read as GMT+8 wall-clock time
     * whatever the device zone is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public Context context;
    /**
     * Cognito identity pool id for the credentials provider, re-read from the environment prefix
     * on every initClient call.
     */
    private String poolId;

    public static DDBManager instance;

    /**
     * The zone is fixed here, at construction, before any parse call can reach dateFormat.
     */
    public DDBManager() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    /**
     * Hash-key value shared by the notzz, notzz_user and fan2fan queries: the first four
     * characters of SysApplication.shortPackageName, the whole name when it has four or fewer, or
     * "" when it is null or empty. It is recomputed on each call, so a changed package name
     * affects the next query.
     */
    private static String getShortAppId() {
        String pkg = SysApplication.shortPackageName;
        if (TextUtils.isEmpty(pkg)) {
            pkg = "";
        } else {
            if (pkg.length() > 4) {
                pkg = pkg.substring(0, 4);
            }
        }
        return pkg;
    }

    /**
     * context must be set before this runs, since the credentials provider is built from it. Cognito
     * and the tables are reached at the environment's DynamoDB endpoint, the tables signed for the
     * region the environment gives. An existing client is shut down and replaced.
     */
    public final void initClient() {
        SysApplication.getInstance().logInitTime(TAG, "initDDBClient() - begin");
        // Read fresh each time, so switching environments and calling initClient again changes the
        // identity pool as well as the endpoints.
        this.poolId = EnvManager.getEnv().getEnvPrefix();
        new StringBuilder("decidePoolId - poolId: ").append(this.poolId);
        // Anonymous credentials are enough for the identity client; the provider built next uses
        // it to obtain the credentials that sign DynamoDB requests.
        AmazonCognitoIdentityClient cognitoClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials());
        cognitoClient.setEndpoint(EnvManager.getEnv().getDynamoDbEndpoint());
        CognitoCachingCredentialsProvider cognitoProvider =
                new CognitoCachingCredentialsProvider(context, null, this.poolId, null, null, cognitoClient, null);
        // A repeat call shuts down the client built last time before the field takes the new one,
        // so at most one client built here is live at once.
        if (dynamoClient != null) {
            dynamoClient.shutdown();
            dynamoClient = null;
        }
        dynamoClient = new AmazonDynamoDBClient(cognitoProvider);
        Regions regions = EnvManager.getEnv().getRegions();
        new StringBuilder("initDDBClient - regions: ").append(regions);
        // setRegion is called before setEndpoint because setRegion also picks that region's
        // default endpoint; the explicit endpoint set next replaces it. Swapping the two lines
        // would leave the region's default endpoint in place.
        dynamoClient.setRegion(Region.getRegion(regions));
        dynamoClient.setEndpoint(EnvManager.getEnv().getDynamoDbEndpoint());
        SysApplication.getInstance().logInitTime(TAG, "initDDBClient() - end");
    }

    /**
     * ===============================================-- Query Notzz feed --===========================================
     */
    public final Notzz getNotzzById(long notzzId) {
        Notzz notzzBean = null;
        if (notzzId >= 0) {
            List<Notzz> notzzList = queryNotzz2(1, notzzId, ComparisonOperator.EQ);
            if (notzzList != null && notzzList.size() > 0) {
                notzzBean = notzzList.get(0);
            }
        }
        return notzzBean;
    }

    /**
     * The fresh client and the retry run only when queryNotzzInner throws. Query failures inside
     * its page loop are logged there and thrown on to this method. The method
     * returns null only if both attempts throw.
     */
    public final List<Notzz> queryNotzz2(int limit, long comparisonNotzzId, ComparisonOperator comparisonOperator) {
        List<Notzz> notzzList = null;
        try {
            notzzList = queryNotzzInner(limit, comparisonNotzzId, comparisonOperator);
        } catch (Exception e) {
            Log.e(TAG, "queryNotzz - Exception: " + e);
            // The client is rebuilt before the single retry, so the second attempt runs on fresh
            // credentials and a fresh connection; a failure of the retry is only logged.
            initClient();
            try {
                notzzList = queryNotzzInner(limit, comparisonNotzzId, comparisonOperator);
            } catch (Exception e2) {
                Log.e(TAG, "queryNotzz - Exception: " + e2);
            }
        }
        return notzzList;
    }

    /**
     * Reads posts from the notzz table, highest id first, until limit posts have parsed, the pages
     * run out, or six requests have been made. comparisonNotzzId > 0 adds an id range condition
     * with the given operator: LT 500 pages backward from post 500, EQ 500 fetches that post. Each
     * page also fetches the user's super-like counts so parseNotzzItem can set myStarCount. Any
     * exception is logged and rethrown as a RuntimeException so queryNotzz2 can retry.
     */
    private List<Notzz> queryNotzzInner(int limit, long comparisonNotzzId, ComparisonOperator comparisonOperator) {
        new StringBuilder("queryNotzz(").append(limit).append(", ").append(comparisonNotzzId).append(", ")
                .append(comparisonOperator.toString()).append(")");
        Map<String, Condition> condition = new HashMap<>();
        condition.put("notzztrigger", new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(getShortAppId())));
        // Zero or less means no range condition, so the query starts at the top of the partition.
        if (comparisonNotzzId > 0) {
            condition.put("id", new Condition().withComparisonOperator(comparisonOperator.toString())
                    .withAttributeValueList(new AttributeValue().withN(String.valueOf(comparisonNotzzId))));
        }
        int t = 0;
        List<Notzz> notzzList = new ArrayList<>();
        // Counts gathered on earlier pages stay here, so a post parsed on a later page still finds
        // them.
        Map<Long, Integer> myStarCountMap = new HashMap<>();
        Map<String, AttributeValue> lastEvaluatedKey = null;
        try {
            do {
                QueryRequest queryRequest = new QueryRequest()
                        .withTableName("notzz")
                        .withKeyConditions(condition)
                        .withSelect(Select.ALL_ATTRIBUTES)
                        .withScanIndexForward(false)
                        .withConsistentRead(false)
                        .withExclusiveStartKey(lastEvaluatedKey);

                // The key condition map is built once; later pages are reached only through
                // ExclusiveStartKey, so the notzz query keeps the caller's id condition
                // throughout.
                QueryResult queryResult = dynamoClient.query(queryRequest);
                // Fetched once per page with comparisonNotzzId as it stands after the previous
                // page: the caller's value on the first page, then the id of the last row read.
                // Example: LT 500 on the first page, then LT 481 if that page ended at post 481,
                // so later count queries reach older posts.
                Map<Long, Integer> map = queryMySuperStarCount2(limit, comparisonNotzzId, comparisonOperator);
                if (null != map && map.size() > 0) {
                    myStarCountMap.putAll(map);
                }
                // Rows that parse to null are skipped without using up the limit; once limit is
                // reached the rest of the page is left unread.
                int hasNewNotzzSize = notzzList.size();
                List<Map<String, AttributeValue>> items = queryResult.getItems();
                Iterator<Map<String, AttributeValue>> iterator = items.iterator();
                while (iterator.hasNext() && (hasNewNotzzSize < limit)) {
                    Map<String, AttributeValue> map0 = iterator.next();
                    long notzzId = getLongAttribute(map0, "id");
                    // A row without a positive id leaves the previous value in place, so the next
                    // count query never receives 0.
                    comparisonNotzzId = (notzzId > 0) ? notzzId : comparisonNotzzId;
                    Notzz notzz = parseNotzzItem(map0, myStarCountMap);
                    if (notzz != null) {
                        notzzList.add(notzz);
                        hasNewNotzzSize = hasNewNotzzSize + 1;
                    }
                }
                lastEvaluatedKey = queryResult.getLastEvaluatedKey();
                t = t + 1;
                new StringBuilder("queryNotzz runTimes:").append(t)
                        .append(" - notzz size:").append(notzzList.size())
                        .append(", limit:").append(limit)
                        .append(", next comparisonNotzzId:").append(comparisonNotzzId)
                        .append(", lastEvaluatedKey:").append(lastEvaluatedKey != null);
            } while (lastEvaluatedKey != null && notzzList.size() < limit && t < 6);
        } catch (Exception e) {
            Log.e(TAG, "innerQueryNotzz: " + e);
            // Wrapping turns any failure here into one exception type that queryNotzz2 catches to
            // run its client rebuild and retry.
            throw new RuntimeException(e);
        }
        return notzzList;
    }


    /**
     * ===============================================-- Query my superstar list --===========================================
     */
    private long getMyUserId() {
        // A one-element array gives UserIdTask a slot it can write into; a plain local could not
        // be changed from another object.
        final long[] userId = {SysApplication.userId};
        new StringBuilder("getMyUserId : SysApplication.userId = ").append(userId[0]);
        if (userId[0] <= 0) {
            // A stored id found here is copied into SysApplication.userId so later calls skip the
            // preference read.
            long userIdLt = SysApplication.getInstance().appComponent.preferences.getLong("userId", 0);
            if (userIdLt > 0) {
                userId[0] = userIdLt;
                SysApplication.userId = userId[0];
            }
        }
        // The task runs only when both the in-memory value and the preference are missing; its
        // result counts here only if written before execute returns.
        if (userId[0] <= 0) {
            EscapexApi.execute(new UserIdTask(this, userId));
        }
        return userId[0];
    }

    //获取我的超粉数
    private Map<Long, Integer> queryMySuperStarCount2(int limit, long comparisonNotzzId, ComparisonOperator comparisonOperator) {
        new StringBuilder("queryMySuperStarCount(").append(limit).append(", ").append(comparisonNotzzId).append(", ")
                .append(comparisonOperator.toString()).append(")");
        Map<Long, Integer> myStarMap = null;
        long userId = getMyUserId();
        if (userId > 0) {
            Map<String, Condition> condition = new HashMap<>();
            condition.put("user_id", new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                    .withAttributeValueList(new AttributeValue().withN(String.valueOf(userId))));
            if (comparisonNotzzId > 0) {
                condition.put("notzz_id", new Condition().withComparisonOperator(comparisonOperator.toString())
                        .withAttributeValueList(new AttributeValue().withN(String.valueOf(comparisonNotzzId))));
            }
            QueryRequest queryRequest = new QueryRequest()
                    .withTableName("notzz_like")
                    .withKeyConditions(condition)
                    .withSelect(Select.ALL_ATTRIBUTES)
                    .withLimit(limit)
                    .withScanIndexForward(false);
            // Created before the request, so a failed query returns an empty map rather than null;
            // queryNotzzInner treats empty and null the same way.
            myStarMap = new HashMap<>();
            try {
                QueryResult queryResult = dynamoClient.query(queryRequest);
                if (queryResult != null) {
                    List<Map<String, AttributeValue>> items = queryResult.getItems();
                    for (Map<String, AttributeValue> map : items) {
                        int superLikeCount = getIntAttribute(map, "super_like_count");
                        if (superLikeCount > 0) {
                            long notzzId = getLongAttribute(map, "notzz_id");
                            myStarMap.put(notzzId, superLikeCount);
                        }
                    }
                    new StringBuilder("queryMySuperStarCount = ").append(myStarMap.toString());
                } else {
                    myStarMap = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "queryMySuperStarCount: " + e);
            }
        }
        return myStarMap;
    }

    /**
     * Fetches the single notzz_like row for this user and post and wraps its count and
     * last_comment_id in a SuperStar. When withAnyUserName is set and the comment id is positive,
     * the comment is loaded through queryCommentById2. When queryAllComment is also set, an artist
     * comment is dropped and lastComment stays null. Returns null for non-positive ids, a missing
     * row or a failed query.
     */
    public final SuperStar querySuperStarById(long userId, long notzzId, boolean withAnyUserName, boolean queryAllComment) {
        SuperStar myStarBean = null;

        if (userId > 0 && notzzId > 0) {
            Map<String, Condition> condition = new HashMap<>();
            condition.put("user_id", new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                    .withAttributeValueList(new AttributeValue().withN(String.valueOf(userId))));
            condition.put("notzz_id", new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                    .withAttributeValueList(new AttributeValue().withN(String.valueOf(notzzId))));
            QueryRequest queryRequest = new QueryRequest()
                    .withTableName("notzz_like")
                    .withKeyConditions(condition)
                    .withSelect(Select.ALL_ATTRIBUTES)
                    .withLimit(1)
                    .withScanIndexForward(false);
            try {
                QueryResult queryResult = dynamoClient.query(queryRequest);
                if (queryResult != null) {
                    List<Map<String, AttributeValue>> items = queryResult.getItems();
                    for (Map<String, AttributeValue> map : items) {
                        long commentId = getLongAttribute(map, "last_comment_id");
                        int superLikeCount = getIntAttribute(map, "super_like_count");
                        myStarBean = new SuperStar(userId, notzzId, superLikeCount, commentId);
                        if (withAnyUserName && commentId > 0) {
                            CommentBean commentBean = queryCommentById2(notzzId, commentId);
                            if (commentBean != null && queryAllComment && commentBean.isArtistComment()) {
                                commentBean = null;
                            }
                            myStarBean.lastComment = commentBean;
                        }
                        // The request limit is 1, so the loop runs at most once; break stops it
                        // after the first row in any case.
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "querySuperStarById Exception: " + e);
            }
        }
        return myStarBean;
    }

    //获取Notzz 超粉列表
    public final List<SuperStar> querySuperStarList2(long notzzId, int limit, String remainId, boolean polyMerize) {
        // Same as querySuperStarListDetailed with allComment false, so no entry gets a
        // lastComment.
        return querySuperStarListDetailed(notzzId, limit, remainId, polyMerize, false);
    }

    /**
     * Lists the fans of a post from the notzz_like_gsi01 index, reading only the first page. limit
     * caps how many rows are taken, with -1 meaning the whole page. With polyMerize, names and
     * icons are batch-fetched from notzz_user and, when allComment is set, last comments from
     * notzz_comment; remainId then acts as a case-insensitive nick name filter. Returns null when
     * the query result is null, and the entries built so far when something throws.
     */
    public final List<SuperStar> querySuperStarListDetailed(long notzzId, int limit, String remainId, boolean polyMerize, boolean allComment) {
        new StringBuilder("querySuperStarList(").append(notzzId).append(", ").append(limit).append(", ")
                .append(String.valueOf(remainId)).append(", ").append(polyMerize).append(")");
        Map<String, Condition> condition = new HashMap<>();
        condition.put("notzz_id", new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withN(String.valueOf(notzzId))));
        // The GT 0 condition on super_like_count, the index range key, leaves out rows without
        // super-likes and makes the descending scan list the highest counts first.
        condition.put("super_like_count", new Condition().withComparisonOperator(ComparisonOperator.GT.toString())
                .withAttributeValueList(new AttributeValue().withN("0")));
        QueryRequest queryRequest = new QueryRequest()
                .withTableName("notzz_like")
                .withKeyConditions(condition)
                .withSelect(Select.ALL_ATTRIBUTES)
                .withIndexName("notzz_like_gsi01")
                .withScanIndexForward(false);

        List<SuperStar> myStarList = new ArrayList<>();
        try {
            QueryResult queryResult = dynamoClient.query(queryRequest);
            if (queryResult == null) {
                return null;
            }
            List<Map<String, AttributeValue>> items = queryResult.getItems();
            Iterator<Map<String, AttributeValue>> iterator = items.iterator();

            if (polyMerize) {
                //--- merge fan information
                ArrayList<Map<String, AttributeValue>> userKeys = new ArrayList<>();
                Map<Long, SuperStar> userIdMap = new HashMap<>();
                ArrayList<Map<String, AttributeValue>> commentKeys = new ArrayList<>();
                Map<Long, SuperStar> commentIdMap = new HashMap<>();
                // A search text or limit -1 takes every row of the page, so name filtering is not
                // cut short by limit. Example: limit 10 with remainId set reads all rows, then
                // keeps only the matching names.
                boolean queryAll = !TextUtils.isEmpty(remainId) || limit == -1;
                int count = 0;
                while (iterator.hasNext() && (queryAll || count < limit)) {
                    Map<String, AttributeValue> myStarItem = iterator.next();
                    long userId = getLongAttribute(myStarItem, "user_id");
                    long commentId = getLongAttribute(myStarItem, "last_comment_id");
                    SuperStar myStarBean = new SuperStar(userId, notzzId, getIntAttribute(myStarItem, "super_like_count"), commentId);
                    myStarList.add(myStarBean);
                    // The user key pairs getShortAppId() with user_id, the same key queryUserInfo2
                    // uses for notzz_user.
                    userKeys.add(keyPairStringNumber("notzztrigger", getShortAppId(), "user_id", userId));
                    userIdMap.put(userId, myStarBean);
                    // Only rows with a positive last_comment_id get a comment key, formed from the
                    // post id and comment id.
                    if (allComment && commentId > 0) {
                        commentKeys.add(keyPairNumbers("notzz_id", notzzId, "id", commentId));
                        commentIdMap.put(commentId, myStarBean);
                    }
                    count++;
                }
                // batchQuery2 fetches the users, and with comments the comment rows too, each table
                // in chunks of 100 keys.
                List<Map<String, AttributeValue>> userList1 = batchQuery2("notzz_user", userKeys);
                if (allComment && commentKeys.size() > 0) {
                    List<Map<String, AttributeValue>> comments = batchQuery2("notzz_comment", commentKeys);
                    if (null != comments) {
                        for (Map<String, AttributeValue> tmp : comments) {
                            long commentId = getLongAttribute(tmp, "id");
                            if (commentIdMap.containsKey(commentId)) {
                                CommentBean commentBean = parseCommentItem(tmp);
                                commentIdMap.get(commentId).lastComment = commentBean;
                                // Removing the id after use means a comment that appears twice in
                                // the response is applied only once; the user loop below does the
                                // same with userIdMap.
                                commentIdMap.remove(commentId);
                            }
                        }
                    }
                }
                if (userList1 != null) {
                    for (Map<String, AttributeValue> tmp : userList1) {
                        long userId = getLongAttribute(tmp, "user_id");
                        if (userIdMap.containsKey(userId)) {
                            SuperStar tmpUser = userIdMap.get(userId);
                            String userIcon = getStringAttribute(tmp, "user_icon");
                            tmpUser.userName = getStringAttribute(tmp, "nick_name");
                            tmpUser.userIcon = userIcon;
                            userIdMap.remove(userId);
                        }
                    }
                }

                // Returns here, before the sort at the end, so matches keep the index order.
                // Matching compares lower-cased text: a search for "ann" matches the nick name
                // "JoAnne".
                if (!TextUtils.isEmpty(remainId)) {
                    List<SuperStar> myStarList1 = new ArrayList<>();
                    for (SuperStar starBean : myStarList) {
                        String nickName = starBean.userName;
                        if (!TextUtils.isEmpty(nickName) && nickName.toLowerCase().contains(remainId.toLowerCase())) {
                            myStarList1.add(starBean);
                        }
                    }
                    return myStarList1;
                } else {
                    // Without a search text, entries whose user row was not found or has no nick
                    // name are removed.
                    for (Iterator<SuperStar> iterator1 = myStarList.iterator(); iterator1.hasNext(); ) {
                        SuperStar starBean = iterator1.next();
                        if (TextUtils.isEmpty(starBean.userName)) {
                            iterator1.remove();
                        }
                    }
                }
            } else {
                // Without merging, limit still applies unless it is -1, and the entries carry no
                // name, icon or comment.
                boolean queryAll = limit == -1;
                int count = 0;
                while (iterator.hasNext() && (queryAll || count < limit)) {
                    Map<String, AttributeValue> myStarItem = iterator.next();
                    SuperStar myStarBean = new SuperStar(
                            getLongAttribute(myStarItem, "user_id"),
                            notzzId,
                            getIntAttribute(myStarItem, "super_like_count"),
                            getLongAttribute(myStarItem, "last_comment_id"));
                    myStarList.add(myStarBean);
                    count++;
                }
            }
            // Only the merged list without a search text and the unmerged list reach this sort.
            Collections.sort(myStarList, new RowComparator(null));
        } catch (Exception e) {
            Log.e(TAG, "querySuperStarList: " + e);
        }
        return myStarList;
    }

    /**
     * Builds a two-attribute key with both values numeric, used for notzz_like lookups by user_id
     * and notzz_id and for notzz_comment lookups by notzz_id and id.
     */
    private static HashMap<String, AttributeValue> keyPairNumbers(String name1, long id1, String name2, long id2) {
        HashMap<String, AttributeValue> keyPairs = new HashMap<>();
        keyPairs.put(name1, new AttributeValue().withN(String.valueOf(id1)));
        keyPairs.put(name2, new AttributeValue().withN(String.valueOf(id2)));
        return keyPairs;
    }

    /**
     * Same shape with a string first value, used for the notzz_user key of app id plus user_id.
     */
    private static HashMap<String, AttributeValue> keyPairStringNumber(String name1, String id1, String name2, long id2) {
        HashMap<String, AttributeValue> keyPairs = new HashMap<>();
        keyPairs.put(name1, new AttributeValue().withS(id1));
        keyPairs.put(name2, new AttributeValue().withN(String.valueOf(id2)));
        return keyPairs;
    }

    /**
     * table, list<key>
     */
    private List<Map<String, AttributeValue>> batchQuery2(String tableName, ArrayList<Map<String, AttributeValue>> keys) {
        new StringBuilder("batchQuery(").append(tableName).append(")");
        List<Map<String, AttributeValue>> list = null;
        // Returns null for an empty table name or an empty key list; callers test for null, not
        // for an empty list.
        if (TextUtils.isEmpty(tableName) || keys.size() == 0) {
            return list;
        }
        try {
            final int MAX_BATCH_SIZE = 100;
            int keySize = keys.size();
            // Ceiling division into requests of at most 100 keys: 250 keys give times = 3,
            // covering indices 0 to 99, 100 to 199 and 200 to 249, with the last toIndex clamped
            // to 250; 200 keys give exactly 2.
            int times = (keySize % MAX_BATCH_SIZE == 0) ? (keySize / MAX_BATCH_SIZE) : (keySize / MAX_BATCH_SIZE + 1);
            new StringBuilder("keySize:").append(keySize).append(", times:").append(times);
            list = new ArrayList<>();
            for (int i = 0; i < times; ++i) {
                int fromIndex = i * MAX_BATCH_SIZE;
                int toIndex = fromIndex + MAX_BATCH_SIZE;
                if (toIndex > keySize) {
                    toIndex = keySize;
                }
                Map<String, KeysAndAttributes> tmp = new HashMap<>();
                // subList is a view backed by keys, so the key list must not change while this
                // loop runs.
                tmp.put(tableName, new KeysAndAttributes().withKeys(keys.subList(fromIndex, toIndex)));
                BatchGetItemRequest batchRequest = new BatchGetItemRequest().withRequestItems(tmp);
                BatchGetItemResult batchResult = dynamoClient.batchGetItem(batchRequest);
                new StringBuilder("BatchGetItemResult(").append(i).append(")==> fromIndex:").append(fromIndex)
                        .append(" , toIndex: ").append(toIndex).append(" , find user: ")
                        .append(batchResult.getResponses().get(tableName).size());
                // Rows are appended chunk by chunk in the order the service returns them, not in
                // key order, so callers match rows back by id through their maps.
                list.addAll(batchResult.getResponses().get(tableName));
            }
            new StringBuilder("list.size() = ").append(list.size());
        } catch (Exception ex) {
            Log.e(TAG, "batchQuery: AmazonServiceException - ex: " + ex);
            // A failure in any chunk discards the rows gathered from earlier chunks too, so the
            // result is either all chunks or null.
            list = null;
        }
        return list;
    }

    /**
     * Sends one BatchGetItem covering every table in keys and returns the responses keyed by table
     * name. Unlike batchQuery2 it does no 100-key chunking, so it fits small key sets such as the
     * two single keys from queryUserInfoAndStarCount2. Returns null for an empty map or on any
     * failure.
     */
    private Map<String, List<Map<String, AttributeValue>>> batchQueryMap(Map<String, ArrayList<Map<String, AttributeValue>>> keys) {
        Map<String, List<Map<String, AttributeValue>>> responses;
        if (keys.size() <= 0) {
            responses = null;
        } else {
            new StringBuilder("batchQuery(").append(keys.size()).append(")");
            try {
                Map<String, KeysAndAttributes> tmp = new HashMap<>();
                for (String tableName : keys.keySet()) {
                    ArrayList<Map<String, AttributeValue>> key = keys.get(tableName);
                    tmp.put(tableName, new KeysAndAttributes().withKeys(key));
                }
                BatchGetItemRequest batchRequest = new BatchGetItemRequest().withRequestItems(tmp);
                BatchGetItemResult batchResult = dynamoClient.batchGetItem(batchRequest);
                responses = batchResult.getResponses();
            } catch (Exception ex) {
                responses = null;
                Log.e(TAG, "batchQuery AmazonClientException - ex: " + ex);
            }
        }
        return responses;
    }


    /**
     * Reads one notzz_user row for this user under the app hash key and returns its id, icon and
     * nick name as a SuperStar. Returns null for a non-positive id, a null result, no row or an
     * empty nick name; query errors are logged and also give null.
     */
    public final SuperStar queryUserInfo2(long userId) {
        new StringBuilder("queryUserInfo(").append(userId).append(", ").append(String.valueOf((Object) null)).append(")");
        SuperStar starBean = null;
        if (userId <= 0) {
            return starBean;
        }
        Map<String, Condition> condition = new HashMap<>();
        condition.put("notzztrigger", new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(getShortAppId())));
        condition.put("user_id", new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withN(String.valueOf(userId))));
        QueryRequest queryRequest = new QueryRequest()
                .withTableName("notzz_user")
                .withKeyConditions(condition)
                .withSelect(Select.ALL_ATTRIBUTES)
                .withLimit(1)
                .withScanIndexForward(false);
        try {
            QueryResult queryResult = dynamoClient.query(queryRequest);
            if (queryResult == null) {
                return null;
            }
            List<Map<String, AttributeValue>> items = queryResult.getItems();
            Iterator<Map<String, AttributeValue>> iterator = items.iterator();
            if (iterator.hasNext()) {
                Map<String, AttributeValue> myStarItem = iterator.next();
                String userName = getStringAttribute(myStarItem, "nick_name");
                // TextUtils.isEmpty(null) is true, so the second clause passes without calling
                // contains, and the test comes down to a non-empty nick name.
                if (!TextUtils.isEmpty(userName) &&
                        (TextUtils.isEmpty(null) || userName.toLowerCase().contains(((String) null).toLowerCase()))) {
                    starBean = new SuperStar(
                            userId,
                            getStringAttribute(myStarItem, "user_icon"),
                            userName
                    );
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryUserInfo: " + e);
        }
        return starBean;
    }

    //查询用户信息及超粉数
    public final SuperStar queryUserInfoAndStarCount2(long userId, long notzzId) {
        new StringBuilder("queryUserInfoAndStarCount(").append(userId).append(")");
        SuperStar starBean = null;
        if (userId > 0 && notzzId > 0) {
            Map<String, ArrayList<Map<String, AttributeValue>>> batchKeys = new HashMap<>();
            ArrayList<Map<String, AttributeValue>> keys1 = new ArrayList<>();
            keys1.add(keyPairStringNumber("notzztrigger", getShortAppId(), "user_id", userId));
            batchKeys.put("notzz_user", keys1);
            ArrayList<Map<String, AttributeValue>> keys2 = new ArrayList<>();
            keys2.add(keyPairNumbers("user_id", userId, "notzz_id", notzzId));
            batchKeys.put("notzz_like", keys2);
            try {
                Map<String, List<Map<String, AttributeValue>>> result = batchQueryMap(batchKeys);
                if (null != result) {
                    List<Map<String, AttributeValue>> userList1 = result.get("notzz_user");
                    if (userList1 != null && userList1.size() > 0) {
                        Map<String, AttributeValue> item = userList1.get(0);
                        String headUrl = getStringAttribute(item, "user_icon");
                        starBean = new SuperStar(userId, headUrl, getStringAttribute(item, "nick_name"));
                        List<Map<String, AttributeValue>> userList2 = result.get("notzz_like");
                        if (userList2 != null && userList2.size() > 0) {
                            item = userList2.get(0);
                            starBean.starCount = getIntAttribute(item, "super_like_count");
                            starBean.lastCommentId = getLongAttribute(item, "last_comment_id");
                        }

                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "queryUserInfoAndStarCount: " + ex);
            }
        }
        return starBean;
    }


    /**
     * ===============================================-- manager My boost star --===========================================
     */
    public final List<NotzzActionBean> queryBoostHistory() {
        long userId = getMyUserId();
        List<NotzzActionBean> myBoostBeanList = null;
        if (userId <= 0) {
            return myBoostBeanList;
        }
        NotzzActionBean hashKeyBean = new NotzzActionBean(userId);
        final DynamoDBQueryExpression<NotzzActionBean> queryExpression =
                new DynamoDBQueryExpression<NotzzActionBean>()
                        .withHashKeyValues(hashKeyBean)
                        .withConsistentRead(false)
                        .withScanIndexForward(false);
        myBoostBeanList = new ArrayList<>();
        DynamoDBMapper mapper = new DynamoDBMapper(dynamoClient);
        Map<String, AttributeValue> eav = new HashMap<>();
        eav.put(":val1", new AttributeValue().withN("1"));
        // The filter is applied by the service after the key match, so pages can come back with
        // fewer rows; PaginatedQueryList fetches further pages as the loop below iterates.
        queryExpression.withFilterExpression("notzz_action = :val1").withExpressionAttributeValues(eav);
        try {
            PaginatedQueryList<NotzzActionBean> list = mapper.query(NotzzActionBean.class, queryExpression);
            Map<Long, String> nickNameMap = new HashMap<>();
            for (NotzzActionBean actionBean : list) {
                if (TextUtils.isEmpty(actionBean.getThumbnail())) {
                    Notzz notzz = getNotzzById(actionBean.getNotzzId());
                    if (notzz != null) {
                        String thumbnail = notzz.photoThumbnail;
                        if (TextUtils.isEmpty(thumbnail)) {
                            thumbnail = notzz.photo;
                        }
                        actionBean.setThumbnail(thumbnail);
                    }
                }
                long targetUserId = actionBean.getTargetUserId();
                if (actionBean.getSourceUserId() == targetUserId) {
                    // An action whose source and target are the same user is labeled "Yourself"
                    // with no lookup.
                    actionBean.setTargetUserName("Yourself");
                } else {
                    // nickNameMap caches names per target id for this call, so a user named in
                    // many actions is fetched once. A lookup that returns null is not cached and
                    // is tried again on that user's next action.
                    if (nickNameMap.containsKey(targetUserId)) {
                        actionBean.setTargetUserName(nickNameMap.get(targetUserId));
                    } else {
                        SuperStar userBean = queryUserInfo2(targetUserId);
                        if (userBean != null) {
                            String nickName = userBean.userName;
                            nickNameMap.put(targetUserId, nickName);
                            actionBean.setTargetUserName(nickName);
                        }
                    }
                }
                new StringBuilder("actionBean = ").append(actionBean);
                myBoostBeanList.add(actionBean);
            }
        } catch (Exception e) {
            Log.e(TAG, "querySuperStarBoostHistory: " + e);
        }
        return myBoostBeanList;
    }

    /**
     * Lists actions aimed at the current user from the notzz_action_log_gsi01 index, keyed by
     * target user id, newest first. It reads SysApplication.userId directly, without getMyUserId's
     * fallbacks, and returns null when it is 0. A positive fromActionTimeMs adds a condition with
     * the given operator on the index range key "id". At most 13 items are kept; actions the user
     * did themself and action types other than 0, 1, 2 and 4 are skipped.
     */
    public final List<NotzzActionBean> queryNotzzActions(long fromActionTimeMs, ComparisonOperator comparisonOperator) {
        final long userId = SysApplication.userId;
        if (userId == 0) {
            return null;
        }

        final NotzzActionBean hashKeyBean = new NotzzActionBean();
        hashKeyBean.setTargetUserId(userId);
        final DynamoDBQueryExpression<NotzzActionBean> queryExpression =
                new DynamoDBQueryExpression<NotzzActionBean>()
                        .withHashKeyValues(hashKeyBean)
                        .withConsistentRead(false)
                        .withScanIndexForward(false)
                        .withIndexName("notzz_action_log_gsi01");
        // Without a positive time the whole index partition is read, newest first, until 13 items
        // are kept.
        if (fromActionTimeMs > 0) {
            Condition rangeKey = new Condition().withComparisonOperator(comparisonOperator.toString())
                    .withAttributeValueList(new AttributeValue().withN(String.valueOf(fromActionTimeMs)));
            queryExpression.withRangeKeyCondition("id", rangeKey);
        }
        List<NotzzActionBean> actionList = new ArrayList<>();
        DynamoDBMapper mapper = new DynamoDBMapper(dynamoClient);
        try {
            final PaginatedQueryList<NotzzActionBean> results =
                    mapper.query(NotzzActionBean.class, queryExpression);
            Iterator<NotzzActionBean> iterator = results.iterator();
            int t = 0;
            // t counts kept items only, so skipped items do not use up the cap; t <= 12 lets 13
            // through. Since the list loads lazily, pages are fetched only as far as needed to
            // reach the cap.
            while (iterator.hasNext() && t <= 12) {
                NotzzActionBean actionBean = iterator.next();
                boolean drop = false;
                if (actionBean.getSourceUserId() == userId) {
                    drop = true;
                } else {
                    int actionType = actionBean.getActionTypeId();
                    if (actionType < 0 || actionType > 4 || actionType == 3) {
                        drop = true;
                    }
                }
                if (!drop) {
                    // Inserting at index t appends, because t always equals the list size here.
                    actionList.add(t, actionBean);
                    t++;
                    new StringBuilder("queryNotzzAction() bean = ").append(actionBean.toString());
                }
            }
        } catch (Exception ex1) {
            final String errorMessage = "queryNotzzAction Exception: " + ex1;
            Log.e(TAG, errorMessage);
        }
        return actionList;
    }

    /**
     * ===============================================-- Query comment --===========================================
     */

    public final CommentBean queryCommentById2(long notzzId, long commentId) {
        CommentBean commentBean = null;
        if (notzzId > 0 && commentId > 0) {
            new StringBuilder("queryCommentById(), notzzId = ").append(notzzId).append(", commentId = ").append(commentId);
            List<CommentBean> commentList = queryComments(notzzId, 1, commentId, ComparisonOperator.EQ, false, null);
            if (commentList != null && commentList.size() > 0) {
                commentBean = commentList.get(0);
            }
        }
        return commentBean;
    }

    /**
     * Pages backward: up to 20 comments with id below lastCommentId, or the newest 20 when it is 0
     * or less, each with its author's SuperStar. A caller-supplied commentStarMap reuses stars
     * across calls, and new authors are added to it.
     */
    public final List<CommentBean> queryCommentsBefore(long notzzId, long lastCommentId, Map<Long, SuperStar> commentStarMap) {
        return queryComments(notzzId, 20, lastCommentId, ComparisonOperator.LT, true, commentStarMap);
    }

    /**
     * Pages through notzz_comment for one post, highest id first, until limit comments parse or no
     * pages remain; each request also asks for at most limit rows. The list is then sorted with
     * CommentComparator. With merge set, each comment gets a SuperStar for its author through
     * commentStarMap, and authors new to the map get their notzz_like row batch-fetched for count
     * and last comment id. Returns null on any failure, discarding rows already read.
     */
    private List<CommentBean> queryComments(long notzzId, int limit, long lastCommentId,
                                            ComparisonOperator comparisonOperator, boolean merge, Map<Long, SuperStar> commentStarMap) {
        new StringBuilder("queryCommentByQueryRequest(").append(notzzId).append(", ").append(limit).append(", ")
                .append(lastCommentId).append(", ").append(comparisonOperator.toString()).append(", ").append(merge)
                .append(")");
        Map<String, Condition> condition = new HashMap<>();
        condition.put("notzz_id", new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withN(String.valueOf(notzzId))));
        if (lastCommentId > 0) {
            condition.put("id", new Condition().withComparisonOperator(comparisonOperator.toString())
                    .withAttributeValueList(new AttributeValue().withN(String.valueOf(lastCommentId))));
        }
        List<CommentBean> commentList = null;
        try {
            commentList = new ArrayList<>();
            Map<String, AttributeValue> lastEvaluatedKey = null;
            int len;
            do {
                QueryRequest queryRequest = new QueryRequest()
                        .withTableName("notzz_comment")
                        .withKeyConditions(condition)
                        .withSelect(Select.ALL_ATTRIBUTES)
                        .withScanIndexForward(false)
                        .withConsistentRead(false)
                        .withExclusiveStartKey(lastEvaluatedKey);
                queryRequest.withLimit(limit);
                final QueryResult queryResult = dynamoClient.query(queryRequest);
                len = commentList.size();
                List<Map<String, AttributeValue>> commentRawList = queryResult.getItems();
                Iterator<Map<String, AttributeValue>> it = commentRawList.iterator();
                // Only comments that parse count toward limit; rows that parse to null are
                // skipped, and another page is requested if the list is still short.
                while (it.hasNext() && (len < limit)) {
                    CommentBean commentBean = parseCommentItem(it.next());
                    if (commentBean != null) {
                        commentList.add(commentBean);
                        len = len + 1;
                        new StringBuilder("t = ").append(commentBean.toString());
                    }
                }
                lastEvaluatedKey = queryResult.getLastEvaluatedKey();
            } while (lastEvaluatedKey != null && commentList.size() < limit);
            Collections.sort(commentList, new CommentComparator(this));
            if (merge) {
                SuperStar commentStar;
                ArrayList<Map<String, AttributeValue>> commentKeys = new ArrayList<>();
                if (null == commentStarMap) {
                    commentStarMap = new HashMap<>();
                }
                long commentUserId;
                for (CommentBean commentBean : commentList) {
                    commentUserId = commentBean.userId;
                    // An author already in the map, from an earlier call or an earlier comment in
                    // this list, reuses that SuperStar and queues no lookup, so each author is
                    // fetched at most once per map.
                    if (commentStarMap.containsKey(commentUserId)) {
                        commentStar = commentStarMap.get(commentUserId);
                        commentBean.star = commentStar;
                    } else {
                        // A new star starts with the icon and nick name stored on the comment; the
                        // batch below only adds count and last comment id.
                        commentStar = new SuperStar(commentUserId, commentBean.userIcon, commentBean.nickName);
                        commentStar.notzzId = notzzId;
                        commentBean.star = commentStar;
                        commentStarMap.put(commentUserId, commentStar);
                        commentKeys.add(keyPairNumbers("user_id", commentUserId, "notzz_id", notzzId));
                    }
                }
                // With no new authors commentKeys is empty, batchQuery2 returns null and the loop
                // is skipped.
                List<Map<String, AttributeValue>> starUserList = batchQuery2("notzz_like", commentKeys);
                if (starUserList != null) {
                    for (Map<String, AttributeValue> starItem : starUserList) {
                        long starUserId = getLongAttribute(starItem, "user_id");
                        int superLikeCount = getIntAttribute(starItem, "super_like_count");
                        // Rows with a count of 0 are ignored, so those stars keep their default
                        // starCount.
                        if (superLikeCount > 0 && commentStarMap.containsKey(starUserId)) {
                            commentStar = commentStarMap.get(starUserId);
                            commentStar.starCount = superLikeCount;
                            commentStar.lastCommentId = getLongAttribute(starItem, "last_comment_id");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "queryNotzzComment - AmazonServiceException: " + ex);
            commentList = null;
        }
        return commentList;
    }

    /**
     * ===============================================-- Query comment reply --===========================================
     */

    public final List<ReplyBean> queryReplyList2(long notzzId, long commentId, long replyId, Map<Long, SuperStar> starMap) {
        new StringBuilder("queryReplyList(").append(commentId).append(", 20, ").append(replyId).append(")");
        Map<String, Condition> condition = new HashMap<>();
        condition.put("comment_id", new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withN(String.valueOf(commentId))));
        if (replyId > 0) {
            condition.put("id", new Condition().withComparisonOperator(ComparisonOperator.LT.toString())
                    .withAttributeValueList(new AttributeValue().withN(String.valueOf(replyId))));
        }
        List<ReplyBean> replyList = null;
        try {
            QueryRequest queryRequest = new QueryRequest()
                    .withTableName("notzz_comment_reply")
                    .withKeyConditions(condition)
                    .withSelect(Select.ALL_ATTRIBUTES)
                    .withLimit(20)
                    .withScanIndexForward(false);
            QueryResult queryResult = dynamoClient.query(queryRequest);
            replyList = new ArrayList<>();
            List<Map<String, AttributeValue>> commentReplyRawList = queryResult.getItems();
            new StringBuilder("queryCommentReply size = ").append(commentReplyRawList.size());
            SuperStar commentStar;
            ArrayList<Map<String, AttributeValue>> commentKeys = new ArrayList<>();
            ReplyBean replyBean;
            long commentUserId;
            if (null == starMap) {
                starMap = new HashMap<>();
            }
            for (int t = commentReplyRawList.size() - 1; t >= 0; --t) {
                replyBean = parseReplyItem(commentReplyRawList.get(t));
                if (replyBean != null) {
                    replyBean.notzzId = notzzId;
                    replyList.add(replyBean);
                    // Artist replies get no superStar and queue no lookup.
                    if (!replyBean.isArtistReply()) {
                        commentUserId = replyBean.userId;
                        if (starMap.containsKey(commentUserId)) {
                            commentStar = starMap.get(commentUserId);
                            replyBean.superStar = commentStar;
                        } else {
                            commentStar = new SuperStar(commentUserId, replyBean.userIcon, replyBean.nickName);
                            commentStar.notzzId = notzzId;
                            replyBean.superStar = commentStar;
                            starMap.put(commentUserId, commentStar);
                            commentKeys.add(keyPairNumbers("user_id", commentUserId, "notzz_id", notzzId));
                        }
                    }
                }
            }
            List<Map<String, AttributeValue>> starUserList = batchQuery2("notzz_like", commentKeys);
            if (starUserList != null) {
                for (Map<String, AttributeValue> starItem : starUserList) {
                    long user_id = getLongAttribute(starItem, "user_id");
                    int superLikeCount = getIntAttribute(starItem, "super_like_count");
                    if (superLikeCount > 0 && starMap.containsKey(user_id)) {
                        commentStar = starMap.get(user_id);
                        commentStar.starCount = superLikeCount;
                        commentStar.lastCommentId = getLongAttribute(starItem, "last_comment_id");
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "queryCommentReply - AmazonServiceException: " + ex);
            replyList = null;
        }
        return replyList;
    }


    /**
     * ===============================================-- parse item to object --===========================================
     */

    private Notzz parseNotzzItem(Map<String, AttributeValue> item, Map<Long, Integer> myStarCountMap) {
        Notzz result = null;
        try {
            int permission = getIntAttribute(item, "feed_permission");
            boolean hide = permission > 1;
            if (!hide) {
                Notzz notzzBean = new Notzz();
                notzzBean.feedPermission = permission;
                // feedPermission is assigned before isSuperFanOnly is read; its result picks
                // between the superfan_ and plain attribute names for photo, res and thumbnail.
                boolean superFanUser = notzzBean.isSuperFanOnly();
                final String attr_photo = superFanUser ? "superfan_photo" : "photo";
                final String photo = getStringAttribute(item, attr_photo);
                final long notzzId = getLongAttribute(item, "id");

                if (item.containsKey("res_type")) { //for video
                    final int state = getIntAttribute(item, "feed_state");
                    int resType = getIntAttribute(item, "res_type");
                    final String attr_res = notzzBean.isSuperFanOnly() ? "superfan_res" : "res";
                    String res = getStringAttribute(item, attr_res);
                    notzzBean.feedState = state;
                    notzzBean.resType = resType;
                    notzzBean.res = res;

                    // Among video rows only res_type 1 is accepted; other types are dropped before
                    // any state check.
                    if (resType != 1) {
                        return null;
                    }
                    if (state == 1) {
                        // the video link sits in the "metadata" object of res
                        String videoUrl = null;
                        // res must look like a JSON object; its metadata.res_link becomes the
                        // video URL and live_channel is copied when metadata is present. A JSON
                        // error leaves videoUrl null, which fails the check below.
                        if (!TextUtils.isEmpty(res) && res.startsWith("{") && res.endsWith("}")) {
                            try {
                                JSONObject metadata = new JSONObject(res).optJSONObject("metadata");
                                if (metadata != null) {
                                    videoUrl = metadata.optString("res_link").trim();
                                    notzzBean.video = videoUrl;
                                    notzzBean.liveChannel = metadata.optString("live_channel");
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "parserServerVideoLink - JSONException: " + e);
                            }
                        }
                        String lowerUrl;
                        // The link must start with http and end with .m3u8 or .mp4, compared in
                        // lower case: a link ending in .MP4 passes, one ending in .mov is dropped.
                        boolean valid = !TextUtils.isEmpty(videoUrl)
                                && (lowerUrl = videoUrl.toLowerCase()).startsWith("http")
                                && (lowerUrl.endsWith(".m3u8") || lowerUrl.endsWith(".mp4"));
                        if (!valid) {
                            return null;
                        }
                    } else if (state == 3 && SysApplication.getInstance().isArtist()) {
                        if (TextUtils.isEmpty(photo) || !photo.startsWith("http")) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    // This http check is case-sensitive, unlike the lower-cased video link check.
                    if (TextUtils.isEmpty(photo) || !photo.startsWith("http")) {
                        return null;
                    }
                }
                notzzBean.notzzId = notzzId;
                int commentCount = getIntAttribute(item, "comment_count");
                notzzBean.updateCommentCount(commentCount);
                int likeCount = getIntAttribute(item, "like_count");
                notzzBean.updateLikeCount(likeCount);
                notzzBean.deepLink = getStringAttribute(item, "deep_link");
                notzzBean.music = getStringAttribute(item, "music");
                notzzBean.photo = photo;
                notzzBean.photoThumbnail = getStringAttribute(item, notzzBean.isSuperFanOnly() ? "superfan_photo_thumbnail" : "photo_thumbnail");
                notzzBean.tag = getStringAttribute(item, "feed_sharing");

                String extractMsg = "";
                // msg holds a JSON array of text parts; the collapsed raw string is kept in msg
                // and extractText turns it into plain text.
                if (item.containsKey("msg")) {
                    String msg = getStringAttribute(item, "msg");
                    msg = collapseBlankLines(msg.trim());
                    notzzBean.msg = msg;
                    extractMsg = extractText(msg);
                }
                // without text in msg, the artist comment is used
                notzzBean.artistComment = TextUtils.isEmpty(extractMsg) ? collapseBlankLines(getStringAttribute(item, "artist_comment").trim()) : extractMsg;

                String time = getStringAttribute(item, "createtime");
                if (!TextUtils.isEmpty(time)) {
                    // A createtime the parser rejects throws, and the catch below drops the whole
                    // post.
                    notzzBean.createTime = dateFormat.parse(time).getTime();
                }
                // Posts the user has not super-liked, or whose counts were not in the fetched
                // pages, keep the default myStarCount.
                if (myStarCountMap.containsKey(notzzId)) {
                    notzzBean.myStarCount = myStarCountMap.get(notzzId);
                }

                // top_comments and top_likes are JSON strings inside the row; malformed JSON gives
                // an empty or partial preview list rather than dropping the post.
                notzzBean.commentList = parseCommentList(notzzId, getStringAttribute(item, "top_comments"));
                notzzBean.superStarList = parseLikeList(notzzId, getStringAttribute(item, "top_likes"));
                notzzBean.prepare();
                result = notzzBean;
            }
        } catch (Exception ex) {
            Log.e(TAG, "parseItemToNotzzTable - Exception: " + ex);
        }
        return result;
    }

    //String - 解析字段列表
    private static List<SuperStar> parseLikeList(long notzzId, String rawJson) {
        List<SuperStar> starList = new ArrayList<>();
        if (!TextUtils.isEmpty(rawJson) && rawJson.startsWith("{") && rawJson.endsWith("}")) {
            try {
                SuperStar star;
                JSONObject json = new JSONObject(rawJson);
                if (!json.isNull("like_list")) {
                    JSONArray jsonArray = json.getJSONArray("like_list");
                    long userId;
                    for (int t = 0, len = jsonArray.length(); t < len; ++t) {
                        json = (JSONObject) jsonArray.get(t);
                        if (!json.isNull("user_id") && (userId = json.getLong("user_id")) > 0) {
                            String headUrl = json.isNull("user_icon") ? "" : json.getString("user_icon");
                            int superLikeCount = json.isNull("super_like_count") ? 0 : json.getInt("super_like_count");
                            if (superLikeCount > 1 ||
                                    (superLikeCount == 1 && !headUrl.endsWith("defaultimage-fanboard/fanboard_avatar.png"))) {
                                star = new SuperStar(notzzId, userId, headUrl, superLikeCount);
                                starList.add(star);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException: " + e);
            }
        }
        return starList;
    }

    //String - 解析字段列表
    private List<CommentBean> parseCommentList(long notzzId, String rawJson) {
        List<CommentBean> commentList = new ArrayList<>();
        if (!TextUtils.isEmpty(rawJson) && rawJson.startsWith("{") && rawJson.endsWith("}")) {
            try {
                JSONObject json = new JSONObject(rawJson);
                if (!json.isNull("comment_list")) {
                    JSONArray jsonArray = json.getJSONArray("comment_list");
                    CommentBean commentBean;
                    for (int t = 0, len = jsonArray.length(); t < len; ++t) {
                        commentBean = parseComment((JSONObject) jsonArray.get(t));
                        if (commentBean != null) {
                            commentBean.notzzId = notzzId;
                            commentList.add(commentBean);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException: " + e);
            }
        }
        return commentList;
    }

    /**
     * Builds a comment from an embedded JSON object. An image comment keeps its trimmed image in
     * articon and needs no text; otherwise the text comes from msg through extractText, falling
     * back to the plain message field, and a comment with neither is dropped. A missing createtime
     * becomes the current time, while an unparsable one drops the comment.
     */
    private CommentBean parseComment(JSONObject json) {
        CommentBean commentBean = new CommentBean();
        try {
            String commentImage = json.isNull("image") ? null : json.getString("image").trim();
            if (TextUtils.isEmpty(commentImage)) {
                String extractMsg = "";

                if (!json.isNull("msg")) {
                    String msg = json.getString("msg");
                    msg = collapseBlankLines(msg.trim());
                    commentBean.rawMsg = msg;
                    extractMsg = extractText(msg);
                }

                if (TextUtils.isEmpty(extractMsg)) {
                    extractMsg = json.isNull("message") ? "" : collapseBlankLines(json.getString("message").trim());
                }
                if (TextUtils.isEmpty(extractMsg)) {
                    return null;
                }
                commentBean.message = extractMsg;
            } else {
                commentBean.articon = commentImage;
            }
            // account_type is read as a string and parsed after trimming, so " 2 " gives 2, while
            // a non-numeric value throws and the comment is dropped.
            commentBean.accountType = Integer.parseInt(json.isNull("account_type") ? "0" : json.getString("account_type").trim());
            commentBean.commentId = json.isNull("id") ? 0 : json.getLong("id");
            commentBean.userId = json.isNull("user_id") ? 0 : json.getLong("user_id");
            commentBean.replyCount = json.isNull("reply_count") ? 0 : json.getInt("reply_count");
            commentBean.nickName = json.isNull("nick_name") ? null : json.getString("nick_name").trim();
            commentBean.userIcon = json.isNull("user_icon") ? null : json.getString("user_icon").trim();
            commentBean.createTime = json.isNull("createtime") ?
                    System.currentTimeMillis() : dateFormat.parse(json.getString("createtime")).getTime();
        } catch (Exception ex) {
            Log.e(TAG, "parserItemFromJSONObject - Exception: " + ex);
            return null;
        }
        return commentBean;

    }


    /**
     * Same text and image rules as parseComment for a notzz_comment row, but missing attributes
     * default to "" or 0 through the attribute getters. A row without createtime hands an empty
     * value to the parser, which throws, so the comment is dropped. top_replies is parsed into the
     * reply preview list.
     */
    private CommentBean parseCommentItem(Map<String, AttributeValue> item) {
        CommentBean commentBean = null;
        try {
            commentBean = new CommentBean();
            final String commentImage = getStringAttribute(item, "image");
            if (TextUtils.isEmpty(commentImage)) {
                String msg = getStringAttribute(item, "msg");
                // getStringAttribute returns "" rather than null, so trim needs no null check
                // here.
                msg = collapseBlankLines(msg.trim());
                commentBean.rawMsg = msg;
                String extractMsg = extractText(msg);
                if (TextUtils.isEmpty(extractMsg)) {
                    extractMsg = collapseBlankLines(getStringAttribute(item, "message").trim());
                }
                if (TextUtils.isEmpty(extractMsg)) {
                    return null;
                }
                commentBean.message = extractMsg;
            } else {
                commentBean.articon = commentImage;
            }
            commentBean.notzzId = getLongAttribute(item, "notzz_id");
            commentBean.commentId = getLongAttribute(item, "id");
            commentBean.accountType = getIntAttribute(item, "account_type");
            commentBean.userId = getLongAttribute(item, "user_id");
            commentBean.nickName = getStringAttribute(item, "nick_name");
            commentBean.userIcon = getStringAttribute(item, "user_icon");
            commentBean.replyCount = getIntAttribute(item, "reply_count");
            commentBean.createTime = dateFormat.parse(getStringAttribute(item, "createtime")).getTime();
            commentBean.replies = parseReplyList(getStringAttribute(item, "top_replies"));
        } catch (Exception ex) {
            Log.e(TAG, "parseItemToNotzzCommentTable - Exception: " + ex);
            return null;
        }
        return commentBean;
    }

    /**
     * Reads reply_list from a JSON object string through parseReply, skipping entries that return
     * null; input not wrapped in braces gives an empty list and a JSON error keeps what was read.
     */
    private List<ReplyBean> parseReplyList(String rawJson) {
        List<ReplyBean> replyList = new ArrayList<>();
        if (!TextUtils.isEmpty(rawJson) && rawJson.startsWith("{") && rawJson.endsWith("}")) {
            try {
                JSONObject json = new JSONObject(rawJson);
                if (!json.isNull("reply_list")) {
                    JSONArray jsonArray = json.getJSONArray("reply_list");
                    for (int t = 0, len = jsonArray.length(); t < len; ++t) {
                        ReplyBean replyBean = parseReply((JSONObject) jsonArray.get(t));
                        if (replyBean != null) {
                            replyList.add(replyBean);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException: " + e);
            }
        }
        return replyList;
    }

    /**
     * Builds a reply from embedded JSON with the same text and image rules as parseComment.
     * comment_id and id fill commentId and replyId, each defaulting to 0, and a missing createtime
     * becomes the current time.
     */
    private ReplyBean parseReply(JSONObject json) {
        ReplyBean replyBean = new ReplyBean();
        try {
            String replyImage = json.isNull("image") ? null : json.getString("image").trim();
            if (TextUtils.isEmpty(replyImage)) {
                String extractMsg;
                String msg = json.isNull("msg") ? "" : json.getString("msg");
                msg = collapseBlankLines(msg.trim());
                replyBean.rawMsg = msg;
                extractMsg = extractText(msg);
                if (TextUtils.isEmpty(extractMsg)) {
                    extractMsg = json.isNull("message") ? "" : json.getString("message");
                    extractMsg = collapseBlankLines(extractMsg.trim());
                }
                if (TextUtils.isEmpty(extractMsg)) {
                    return null;
                }
                replyBean.message = extractMsg;
            } else {
                replyBean.articon = replyImage;
            }
            replyBean.accountType = Integer.parseInt(json.isNull("account_type") ? "0" : json.getString("account_type").trim());
            replyBean.commentId = json.isNull("comment_id") ? 0 : json.getLong("comment_id");
            replyBean.replyId = json.isNull("id") ? 0 : json.getLong("id");
            replyBean.userId = json.isNull("user_id") ? 0 : json.getLong("user_id");
            replyBean.nickName = json.isNull("nick_name") ? null : json.getString("nick_name").trim();
            replyBean.userIcon = json.isNull("user_icon") ? null : json.getString("user_icon").trim();
            replyBean.createTime = json.isNull("createtime") ?
                    System.currentTimeMillis() : dateFormat.parse(json.getString("createtime")).getTime();
        } catch (Exception ex) {
            Log.e(TAG, "parserReplyFromJSONObject - Exception: " + ex);
            return null;
        }

        return replyBean;
    }

    /**
     * Concatenates the text of a JSON array of parts: types 0, 2 and 3 add their w string, or
     * nothing when w is null; type 1 adds a newline; other types add nothing. For example
     * [{"t":0,"w":"Hi"},{"t":1},{"t":2,"w":"you"}] gives "Hi\nyou". Input not bracketed as an
     * array, such as plain text, gives "", which makes callers fall back to another field; a JSON
     * error returns the text built so far.
     */
    private static String extractText(String input) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        if (!(input.startsWith("[") && input.endsWith("]"))) {
            return sb.toString();
        }
        try {
            JSONArray elements = new JSONArray(input);
            JSONObject element;
            for (int i = 0, len = elements.length(); i < len; i++) {
                element = elements.getJSONObject(i);
                int type = element.getInt("t");
                switch (type) {
                    case 0:
                    case 2:
                    case 3:
                        sb.append(element.isNull("w") ? "" : element.getString("w"));
                        break;
                    case 1:
                        sb.append("\n");
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:" + e);
        }
        return sb.toString();
    }


    /**
     * Shrinks every run of three or more newlines to two, leaving at most one blank line. One
     * replace pass turns four newlines into three, so the loop repeats until no triple remains:
     * four become three, then two. Null or empty input is returned unchanged.
     */
    private static String collapseBlankLines(String input) {
        if (!TextUtils.isEmpty(input)) {
            while (input.contains("\n\n\n")) {
                input = input.replace("\n\n\n", "\n\n");
            }
        }
        return input;
    }


    /**
     * Row form of parseReply for notzz_comment_reply items, using the attribute getters' defaults;
     * a missing or unparsable createtime, or any other exception, gives null.
     */
    private ReplyBean parseReplyItem(Map<String, AttributeValue> item) {
        ReplyBean replyBean = null;

        try {
            ReplyBean replyBeanTmp = new ReplyBean();
            final String replyImage = getStringAttribute(item, "image");
            if (TextUtils.isEmpty(replyImage)) {
                String msg = getStringAttribute(item, "msg");
                msg = collapseBlankLines(msg.trim());
                replyBeanTmp.rawMsg = msg;
                String extractMsg = extractText(msg);
                if (TextUtils.isEmpty(extractMsg)) {
                    extractMsg = collapseBlankLines(getStringAttribute(item, "message").trim());
                }
                if (TextUtils.isEmpty(extractMsg)) {
                    return null;
                }
                replyBeanTmp.message = extractMsg;
            } else {
                replyBeanTmp.articon = replyImage;
            }
            replyBeanTmp.accountType = getIntAttribute(item, "account_type");
            replyBeanTmp.commentId = getLongAttribute(item, "comment_id");
            replyBeanTmp.replyId = getLongAttribute(item, "id");
            replyBeanTmp.userId = getLongAttribute(item, "user_id");
            replyBeanTmp.nickName = getStringAttribute(item, "nick_name");
            replyBeanTmp.userIcon = getStringAttribute(item, "user_icon");
            replyBeanTmp.createTime = dateFormat.parse(getStringAttribute(item, "createtime")).getTime();
            new StringBuilder("parseItemToCommentReplyTable ==> comment reply bean = ").append(replyBeanTmp);
            replyBean = replyBeanTmp;
        } catch (Exception ex) {
            Log.e(TAG, "parseItemToCommentReplyTable - Exception: " + ex);
        }
        return replyBean;
    }


    /**
     * ===============================================-- get AttributeValue --===========================================
     */
    private static String getStringAttribute(Map<String, AttributeValue> item, String key) {
        String value = "";
        if (!item.containsKey(key)) {
            return value;
        }
        try {
            value = item.get(key).getS().trim();
        } catch (Exception ex) {
            Log.e(TAG, "getString - key: " + key + ", Exception: " + ex);
        }
        return value;
    }

    /**
     * Returns 0 when the key is missing, the attribute is not numeric, or the value is not a whole
     * number that fits an int: an N value of 3000000000 overflows and gives 0, and so does 1.5,
     * since Integer.valueOf accepts only whole numbers.
     */
    private static int getIntAttribute(Map<String, AttributeValue> item, String key) {
        int value = 0;
        if (!item.containsKey(key)) {
            return value;
        }
        try {
            value = Integer.valueOf(item.get(key).getN());
        } catch (Exception ex) {
            Log.e(TAG, "getNumber - key: " + key + ", Exception: " + ex);
        }
        return value;
    }

    /**
     * Same defaults in long range; ids are read with this, so a missing id reads as 0, which
     * callers treat as no id.
     */
    private static long getLongAttribute(Map<String, AttributeValue> item, String key) {
        long value = 0;
        if (!item.containsKey(key)) {
            return value;
        }
        try {
            value = Long.valueOf(item.get(key).getN());
        } catch (Exception ex) {
            Log.e(TAG, "getNumber - key: " + key + ", Exception: " + ex);
        }
        return value;
    }


    /**
     * ===============================================-- search fan2fan User --===========================================
     */
    public final List<F2FBean> searchFan2FanBeans(String input) {
        List<F2FBean> fan2FanBeans = new ArrayList<>();

        DynamoDBMapper mapper = new DynamoDBMapper(dynamoClient);
        DynamoDBQueryExpression<F2FBean> queryExpression = new DynamoDBQueryExpression<>();
        Map<String, Condition> conditions = new HashMap<>();
        Condition condition = new Condition().withComparisonOperator(ComparisonOperator.CONTAINS.toString())
                .withAttributeValueList(new AttributeValue().withS(input.toLowerCase()));
        conditions.put("nick_name_filter", condition);

        queryExpression.setHashKeyValues(new F2FBean(getShortAppId()));
        queryExpression.setQueryFilter(conditions);
        queryExpression.setScanIndexForward(true);
        Map<String, AttributeValue> lastKeyEvaluated = null;

        try {
            do {
                // The same expression object carries the paging position; the start key is reset
                // on each pass, null on the first.
                queryExpression.setExclusiveStartKey(lastKeyEvaluated);
                QueryResultPage<F2FBean> result = mapper.queryPage(F2FBean.class, queryExpression);
                lastKeyEvaluated = result.getLastEvaluatedKey();
                for (F2FBean user : result.getResults()) {
                    fan2FanBeans.add(user);
                }
            } while (lastKeyEvaluated != null);
            new StringBuilder("fan2FanBeans.size() = ").append(fan2FanBeans.size());
        } catch (Exception e) {
            new StringBuilder("Exception = ").append(e);
        }
        return fan2FanBeans;
    }
}
