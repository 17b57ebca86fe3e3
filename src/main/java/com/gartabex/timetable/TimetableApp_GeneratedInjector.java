/*
 * Entry point installed in the singleton component for injecting TimetableApp's fields, recorded
 * as originating from the TimetableApp class.
 */
package com.gartabex.timetable;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TimetableApp.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface TimetableApp_GeneratedInjector {
  void injectTimetableApp(TimetableApp timetableApp);
}
