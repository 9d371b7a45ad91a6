package com.dalteren.watermarkremoval.networkconfig;

import retrofit2.Retrofit;

/**
 * Holds the one Retrofit client of the app; its callbacks run on the main looper.
 */
public class ApiManager {
    private static ApiManager apiManager;
    private final DailyService dailyService;

    private ApiManager() {
        dailyService = new Retrofit.Builder().baseUrl(Constants.BASE_URL).build().create(DailyService.class);
    }

    public static synchronized ApiManager getInstence() {
        if (apiManager == null) {
            apiManager = new ApiManager();
        }
        return apiManager;
    }

    public DailyService getDailyService() {
        return dailyService;
    }
}
