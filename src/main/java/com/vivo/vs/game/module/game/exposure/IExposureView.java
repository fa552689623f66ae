/*
 * Contract for views that find their newly exposed items and reset their record of them.
 */
package com.vivo.vs.game.module.game.exposure;

public interface IExposureView {
    void calNewExposureData();

    void clearExposureData();
}
