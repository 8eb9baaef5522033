/*
 * Marker type for anything carried through ActorStream and handled by Actor.
 */
package com.garrivik.source.actormodel

interface Message
