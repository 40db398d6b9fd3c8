/*
 * Holds the running application in a static field that getInstance() returns; the field is null
 * before onCreate runs.
 */
package com.prisania.easiwaydriver.android;

public final class DriverApplication_
    extends DriverApplication
{

    private static DriverApplication INSTANCE_;

    public static DriverApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        super.onCreate();
    }

}
