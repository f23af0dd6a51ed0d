package uk.co.privazo.privazo.model.objects.video

/**
 * The video host's thumbnail of a video; the app reads none of its fields.
 */
class Thumbnail
