package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's configuration after init (see AppLovinSdk). */
public class AppLovinSdkConfiguration {
}
