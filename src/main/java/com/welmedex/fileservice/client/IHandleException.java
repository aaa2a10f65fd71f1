/*
 * Single callback that receives a stack string; ClientFileService calls report their failures
 * through it.
 */
package com.welmedex.fileservice.client;

public interface IHandleException {
	void Exeption(String stack);
}
